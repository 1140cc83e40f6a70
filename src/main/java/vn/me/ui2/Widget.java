package vn.me.ui2;

import vn.me.core.BaseCanvas;
import vn.me.ui.command.Caption;
import vn.me.ui.event.Callback;
import vn.me.ui.geom.Dimension;
import vn.me.ui.paint.FramePainter;

public class Widget {
    
    public static Caption EMPTY = new Caption(-1, "", (Callback) null);
    public int x;
    public int y;
    public int width;
    public int height;
    public boolean focused = false;
    public boolean pressed = false;
    public boolean visible = true;
    public Caption leftCommand;
    public Caption fireCommand;
    public Caption rightCommand;
    public int targetX;
    public int targetY;
    public int padding = 0;
    public int margin = 0;
    public boolean selectable = true;
    public Widget parent;
    private int lastPointerX;
    private int lastPointerY;
    public int scrollX;
    public int scrollY;
    private int targetScrollX;
    public int targetScrollY;
    private int accelY;
    private int velocityY;
    private int accelX;
    private int velocityX;
    public boolean horizontallyScrollable;
    public boolean verticallyScrollable;
    public Dimension contentSize;
    public boolean dragged;
    private Callback changeListener;
    public int speedShift = 3;
    public int scrollbarLength;
    public int scrollbarPosition;
    private int velocityYFraction;
    private int accelYFraction;
    private int velocityXFraction;
    private int accelXFraction;
    private long dragDelayMillis = 500;
    private long lastPressTime = 0;
    private long pressY = 0;
    private long pressX = 0;
    
    public Widget() {
        contentSize = new Dimension();
    }
    
    public Widget(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        targetX = x;
        targetY = y;
        contentSize = new Dimension(width, height);
    }
    public void paintContent() {
    }
    
    public void paintBackground() {
    }
    
    
    public final void paint() {
        final int clipW = BaseCanvas.graphics.getClipWidth();
        final int clipH = BaseCanvas.graphics.getClipHeight();
        final int clipX = BaseCanvas.graphics.getClipX();
        final int clipY = BaseCanvas.graphics.getClipY();
        
        // Skip painting when a sized widget lies outside the current clip.
        if (this.width <= 0 || this.height <= 0
                || clipX + clipW >= x && clipX <= x + width
                && clipY + clipH >= y && clipY <= y + height) {
            BaseCanvas.graphics.translate(x, y);
            
            if (this.width > 0 && this.height > 0) {
                BaseCanvas.graphics.clipRect(0, 0, this.width, this.height);
            }
            
            paintBackground();
            
            final int clipW1 = BaseCanvas.graphics.getClipWidth();
            final int clipH1 = BaseCanvas.graphics.getClipHeight();
            final int clipX2 = BaseCanvas.graphics.getClipX();
            final int clipY2 = BaseCanvas.graphics.getClipY();
            int k = margin + padding;
            
            BaseCanvas.graphics.clipRect(k, k, this.width - (k << 1), this.height - (k << 1));
            BaseCanvas.graphics.translate(k, k);
            paintContent();
            BaseCanvas.graphics.translate(-k, -k);
            
            BaseCanvas.graphics.setClip(clipX2, clipY2, clipW1, clipH1);
            paintFrame();
            BaseCanvas.graphics.translate(-x, -y);
            BaseCanvas.graphics.setClip(clipX, clipY, clipW, clipH);
        }
    }
    
    
    public void update() {
        // Ease the position towards its target in 1/16 pixel steps.
        if (this.targetY != this.y) {
            this.accelYFraction = this.targetY - this.y << this.speedShift;
            this.velocityYFraction += this.accelYFraction;
            this.y += this.velocityYFraction >> 4;
            this.velocityYFraction &= 0xF;
        }
        
        if (this.targetX != this.x) {
            this.accelXFraction = this.targetX - this.x << this.speedShift;
            this.velocityXFraction += this.accelXFraction;
            this.x += this.velocityXFraction >> 4;
            this.velocityXFraction &= 0xF;
        }
        
        if (this.isScrollable()) {
            Widget widget = this;
            
            if (widget.targetScrollY != widget.scrollY) {
                widget.accelY = widget.targetScrollY - widget.scrollY << 2;
                widget.velocityY += widget.accelY;
                widget.scrollY += widget.velocityY >> 4;
                widget.velocityY &= 0xF;
                widget.updateScrollbar();
            }
            
            if (widget.targetScrollX != widget.scrollX) {
                widget.accelX = widget.targetScrollX - widget.scrollX << 2;
                widget.velocityX += widget.accelX;
                widget.scrollX += widget.velocityX >> 4;
                widget.velocityX &= 0xF;
            }
        }
    }
    
    public boolean handleKey(int type, int key) {
        if (key == -5) {
            if (type == 1) {
                dragged = false;
                if (this.fireCommand != null) {
                    this.fireCommand.perform(new Object[]{this.fireCommand, this});
                    return true;
                }
            } else {
                dragged = true;
            }
        } else if (type == 1 && key == -6) {
            if (this.leftCommand != null) {
                this.leftCommand.perform(new Object[]{this.leftCommand, this});
                return true;
            }
        } else if (type == 1 && key == -7) {
            if (this.rightCommand != null) {
                this.rightCommand.perform(new Object[]{this.rightCommand, this});
                return true;
            }
        }
        
        return false;
    }
    
    public boolean handlePress(int x, int y) {
        lastPressTime = System.currentTimeMillis();
        pressY = y;
        pressX = x;
        
        Widget widget = this;
        while (true) {
            widget.pressed = false;
            if (widget.parent == null) {
                break;
            }
            widget = widget.parent;
        }
        dragged = true;
        if (this.selectable) {
            show();
        }
        return true;
    }
    
    public boolean handleRelease(int x, int y) {
        if (!this.pressed) {
            if (this.dragged) {
                this.dragged = false;
                if (this.fireCommand != null) {
                    this.fireCommand.perform(new Object[]{this.fireCommand, this});
                    return true;
                }
            }
            
            this.dragged = false;
            return false;
        }
        
        this.dragged = false;
        this.pressed = false;
        int _x = x;
        int _y = y;
        Widget widget = this;
        boolean horizontalScroll = widget.isHorizontallyScrollable();
        boolean verticalScroll = widget.isVerticallyScrollable();
        
        if (!(horizontalScroll && verticalScroll) ? horizontalScroll : Math.abs(BaseCanvas.instance.pointerDownX - _x) > Math.abs(
                BaseCanvas.instance.pointerDownY - _y)) {
            if (this.scrollX < 0) {
                this.targetScrollX = 0;
                return true;
            }
            
            int k = this.width - (this.margin << 1);
            
            if (this.scrollX > this.contentSize.width - k) {
                this.targetScrollX = this.contentSize.width - k;
                if (this.targetScrollX < 0) {
                    this.targetScrollX = 0;
                }
                return true;
            }
        } else {
            int delta = y - (int) this.pressY;
            
            long elapsed;
            if ((elapsed = System.currentTimeMillis() - this.lastPressTime + 1) != 1L) {
                // Fling distance derived from the drag distance and its duration.
                final int accel = (int) ((delta << 11) / (elapsed * elapsed));
                final int speed = (int) (accel * elapsed);
                final long time = speed / ((accel << 1) + 1);
                long distance = speed * time - (accel * time * time >> 1);
                delta = (int) (distance >> 8);
            } else {
                delta = (int) ((y - this.pressY + 1L) * 250L
                        / Math.abs(y - this.pressY + 1L));
            }
            
            if (this.scrollY < 0) {
                this.targetScrollY = 0;
                return true;
            }
            
            int k = this.height - (this.margin + this.padding << 1);
            
            if (this.scrollY > this.contentSize.height - k) {
                this.targetScrollY = this.contentSize.height - k;
            } else {
                this.targetScrollY -= delta;
            }
            
            if (this.targetScrollY > this.contentSize.height - k) {
                this.targetScrollY = this.contentSize.height - k;
            } else if (this.targetScrollY < 0) {
                this.targetScrollY = 0;
            }
            return true;
        }
        
        return false;
    }
    
    public boolean handleDrag(int x, int y) {
        if (this.isScrollable()) {
            final long l = System.currentTimeMillis();
            if (l - this.lastPressTime > 500L) {
                this.lastPressTime = l;
                this.pressY = y;
                this.pressX = x;
            }
            if (!this.pressed) {
                this.lastPointerX = y;
                this.lastPointerY = x;
                this.pressed = true;
                ((MenuScreen) BaseCanvas.getCurrentScreen()).draggedWidget = this;
                return true;
            }
            
            if (this.isVerticallyScrollable()) {
                final int scrollY = this.scrollY + (this.lastPointerX - y);
                this.scrollY = scrollY;
                this.targetScrollY = scrollY;
                this.updateScrollbar();
            }
            if (this.isHorizontallyScrollable()) {
                final int scrollX = this.scrollX + (this.lastPointerY - x);
                this.scrollX = scrollX;
                this.targetScrollX = scrollX;
            }
            this.lastPointerX = y;
            this.lastPointerY = x;
            
            return true;
        } else {
            if (this.parent != null) {
                this.dragged = false;
                this.parent.handleDrag(x, y);
            }
            
            return false;
        }
    }
    
    public final void setFocused(boolean b) {
        Widget widget = this;
        
        do {
            widget.focused = b;
            if (widget.parent == null) {
                break;
            }
        } while ((widget = widget.parent).selectable);
    }
    
    public void notifyChanged() {
        if (this.changeListener != null) {
            this.changeListener.call(new Object[]{null, this});
        }
    }
    
    public final boolean contains(int x, int y) {
        int startScrollX = this.getAbsoluteX() + this.scrollX;
        int startScrollY = this.getAbsoluteY() + this.scrollY;
        
        return x >= startScrollX && x < startScrollX + this.width
                && y >= startScrollY && y < startScrollY + this.height;
    }
    
    public final int getAbsoluteX() {
        int x = this.x - this.scrollX + this.padding + this.margin;
        
        if (this.parent != null) {
            x += this.parent.getAbsoluteX();
        }
        return x;
    }
    
    public final int getAbsoluteY() {
        int y = this.y - this.scrollY + this.padding + this.margin;
        
        if (this.parent != null) {
            y += this.parent.getAbsoluteY();
        }
        return y;
    }
    
    public void onHide() {
    }
    
    public final boolean isScrollable() {
        return this.isHorizontallyScrollable() || this.isVerticallyScrollable();
    }
    
    public boolean isHorizontallyScrollable() {
        return this.horizontallyScrollable;
    }
    
    public boolean isVerticallyScrollable() {
        return this.verticallyScrollable;
    }
    
    public final Caption getLeftCommand() {
        Widget widget = this;
        
        while (widget.leftCommand == null) {
            if (widget.parent == null) {
                return null;
            }
            widget = widget.parent;
        }
        return widget.leftCommand;
    }
    
    public final Caption getRightCommand() {
        Widget widget = this;
        
        while (widget.rightCommand == null) {
            if (widget.parent == null) {
                return null;
            }
            widget = widget.parent;
        }
        return widget.rightCommand;
    }
    
    public final Caption getFireCommand() {
        Widget widget = this;
        
        while (widget.fireCommand == null) {
            if (widget.parent == null) {
                return null;
            }
            widget = widget.parent;
        }
        return widget.fireCommand;
    }
    
    public final void clampScroll(int x, int y, int w, int h) {
        int k;
        
        if (this.isVerticallyScrollable()) {
            k = this.height - (this.margin + this.padding << 1);
            if (y < this.targetScrollY) {
                this.targetScrollY = y;
            } else if (y + h > this.targetScrollY + k) {
                this.targetScrollY = y + h - k;
                
                if (this.targetScrollY >= this.contentSize.height - k) {
                    this.targetScrollY = this.contentSize.height - k;
                }
            }
            
            if (this.targetScrollY < 0) {
                this.targetScrollY = 0;
            }
        }
        
        if (this.isHorizontallyScrollable()) {
            k = this.width - (this.margin + this.padding << 1);
            if (x < this.targetScrollX) {
                this.targetScrollX = x;
            } else if (x + w > this.targetScrollX + k) {
                this.targetScrollX = x + w - k;
                
                if (this.targetScrollX > this.contentSize.width - k) {
                    this.targetScrollX = this.contentSize.width - k;
                }
            }
            
            if (this.targetScrollX < 0) {
                this.targetScrollX = 0;
            }
        }
    }
    
    public final void show() {
        ((MenuScreen) BaseCanvas.getCurrentScreen()).focus(this);
    }
    
    public void setBounds(int x, int y, int width, int height) {
        this.width = width;
        this.height = height;
        this.x = x;
        this.y = y;
        this.targetX = x;
        this.targetY = y;
    }
    
    private void updateScrollbar() {
        if (this.contentSize.height != 0) {
            this.scrollbarPosition = this.scrollY * (this.height - (this.padding << 1)) / this.contentSize.height + this.padding;
            this.scrollbarLength = (this.height - (this.padding << 1)) * (this.height - (this.padding << 1)) / this.contentSize.height;
        }
    }
    
    protected void paintFrame() {
        FramePainter.paint(this);
    }
    
    public final void setContentSize(int width, int height) {
        this.contentSize = new Dimension(width, height);
    }
    
}
