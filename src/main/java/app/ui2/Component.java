/*
 * A widget's geometry, painting, focus, soft-key commands and pointer scrolling, all drawn through
 * the shared Screen.canvas. Positions are relative to the parent, and getX/getY add up the chain
 * to give absolute content coordinates. Each update() call eases x/y towards targetX/targetY and
 * scrollX/scrollY towards their targets. A pointer gesture is expected as onPointerPressed, then
 * optional onPointerDrag calls, then onPointerReleased; these share the pressed/dragged flags and
 * the press time and point. Soft-key lookups walk up the parent chain until a command is set.
 */
package app.ui2;

import app.core.Screen;
import app.model.Point;
import app.ui.render.Theme;
import app.ui3.Command2;

/**
 * A widget: bounds, focus, soft-key commands, eased movement and scrolling. Containers paint their children with
 * draw(), which moves to the widget, paints its background, its content (paint) and its border.
 */
public class Component {
    
    /**
     * Fills a soft key with nothing, so that the key does not fall back to a parent's command.
     */
    public static Command2 defaultCommand = new Command2(-1, "", null);
    public int x;
    public int y;
    public int width;
    public int height;
    public boolean focused = false;
    public boolean pressed = false;
    public boolean visible = true;
    public Command2 leftCommand;
    public Command2 command;
    public Command2 rightCommand;
    /**
     * The point update() eases x/y towards; the constructor and setBounds set it equal to the
     * position so nothing moves.
     */
    public int targetX;
    public int targetY;
    /**
     * margin + padding + border is the inset that draw() gives paint(); scroll limits subtract
     * only margin and padding on each side.
     */
    public int padding = 0;
    public int margin = 0;
    public int border = 0;
    public boolean focusable = false;
    public boolean centered;
    public boolean highlighted;
    public boolean dirty;
    public Component parent;
    public Component owner;
    /**
     * Pointer position at the previous drag step; each drag scrolls by the difference from it.
     */
    private int lastPointerX;
    private int lastPointerY;
    /**
     * Subtracted in getX/getY, so a larger scroll moves the content and children up or left.
     */
    public int scrollX;
    public int scrollY;
    private int targetScrollX;
    public int targetScrollY;
    /**
     * Velocity fields keep only the low four bits between update() calls, the sub-pixel remainder
     * of the easing.
     */
    private int accelY;
    private int velocityY;
    private int accelX;
    private int velocityX;
    public boolean horizontallyScrollable;
    public boolean scrollable;
    /**
     * Content extent; scrolling is limited to preferredSize minus the visible inner size.
     */
    public Point preferredSize;
    /**
     * Set on press and cleared by a parent-forwarded drag, so a release with dragged still set and
     * pressed unset counts as a tap.
     */
    public boolean dragged;
    /**
     * Shift of the distance before the >>4 in update(); 3 moves half the remaining gap per call.
     */
    public int speedShift = 3;
    public int thumbHeight;
    public int thumbY;
    private int velocityYFraction;
    private int accelYFraction;
    private int velocityXFraction;
    private int accelXFraction;
    /**
     * If a drag lasts longer than this, the fling measurement restarts at the current point, so
     * only the recent motion sets the release speed.
     */
    private long dragDelayMillis = 500;
    private long lastPressTime = 0;
    private long pressY = 0;
    private long pressX = 0;
    
    public Component() {
        preferredSize = new Point();
    }
    
    /**
     * Targets match the position and preferredSize matches the bounds, so the widget starts still
     * and unscrollable by content.
     */
    public Component(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        targetX = x;
        targetY = y;
        preferredSize = new Point(width, height);
    }
    public void paint() {
    }
    
    public void paintBackground() {
    }
    
    
    /**
     * After paintBackground, the clip is shrunk by the inset and the origin moved so paint() draws
     * at 0,0 of the content; then the clip is put back to the widget bounds for paintBorder and
     * finally both translation and clip are undone. A widget with zero width or height is painted
     * without a clip of its own.
     */
    public final void draw() {
        final int clipW = Screen.canvas.getClipWidth();
        final int clipH = Screen.canvas.getClipHeight();
        final int clipX = Screen.canvas.getClipX();
        final int clipY = Screen.canvas.getClipY();
        
        // Skip painting when a sized widget lies outside the current clip.
        if (this.width <= 0 || this.height <= 0
                || clipX + clipW >= x && clipX <= x + width
                && clipY + clipH >= y && clipY <= y + height) {
            Screen.canvas.translate(x, y);
            
            if (this.width > 0 && this.height > 0) {
                Screen.canvas.clipRect(0, 0, this.width, this.height);
            }
            
            paintBackground();
            
            final int innerClipW = Screen.canvas.getClipWidth();
            final int innerClipH = Screen.canvas.getClipHeight();
            final int innerClipX = Screen.canvas.getClipX();
            final int innerClipY = Screen.canvas.getClipY();
            int k = margin + padding + border;
            
            // For example, an inset of 2 on a widget 50 wide clips content to x 2 to 48, width 46.
            Screen.canvas.clipRect(k, k, this.width - (k << 1), this.height - (k << 1));
            Screen.canvas.translate(k, k);
            paint();
            Screen.canvas.translate(-k, -k);
            
            Screen.canvas.setClip(innerClipX, innerClipY, innerClipW, innerClipH);
            paintBorder();
            Screen.canvas.translate(-x, -y);
            Screen.canvas.setClip(clipX, clipY, clipW, clipH);
        }
    }
    
    
    public void update() {
        // Ease the position towards its target in 1/16 pixel steps.
        if (this.targetY != this.y) {
            // Subtraction binds tighter than the shift, so the gap is shifted. With a gap of 10,
            // speedShift 3 and no remainder: 80, y moves 5, remainder 0; the next call moves 2 or
            // 3.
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
            Component widget = this;
            
            if (widget.targetScrollY != widget.scrollY) {
                // Scroll easing uses a fixed shift of 2, a quarter of the gap: gap 10 gives 40,
                // moves 2, keeps 8. Only vertical scrolling refreshes the scrollbar.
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
    
    /**
     * Commands dispatch only for type 1; key -5 runs the middle command, -6 the left and -7 the
     * right. Any other type of key -5 marks the widget as dragged. Returns true only when a
     * command was dispatched.
     */
    public boolean keyPressed(int type, int key) {
        if (key == -5) {
            if (type == 1) {
                dragged = false;
                if (this.command != null) {
                    this.command.dispatch(new Object[]{this.command, this});
                    return true;
                }
            } else {
                dragged = true;
            }
        } else if (type == 1 && key == -6) {
            if (this.leftCommand != null) {
                this.leftCommand.dispatch(new Object[]{this.leftCommand, this});
                return true;
            }
        } else if (type == 1 && key == -7) {
            if (this.rightCommand != null) {
                this.rightCommand.dispatch(new Object[]{this.rightCommand, this});
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Clears pressed on this widget and every ancestor, so a new gesture starts without drag
     * state, and records the point and time for the fling. Always returns true.
     */
    public boolean onPointerPressed(int x, int y) {
        lastPressTime = System.currentTimeMillis();
        pressY = y;
        pressX = x;
        
        Component widget = this;
        while (true) {
            widget.pressed = false;
            if (widget.parent == null) {
                break;
            }
            widget = widget.parent;
        }
        dragged = true;
        if (this.focusable) {
            requestFocus();
        }
        return true;
    }
    
    /**
     * With no drag (pressed unset), a still-dragged widget dispatches its middle command as a tap.
     * After a drag, the scroll is settled on one axis.
     */
    public boolean onPointerReleased(int x, int y) {
        if (!this.pressed) {
            if (this.dragged) {
                this.dragged = false;
                if (this.command != null) {
                    this.command.dispatch(new Object[]{this.command, this});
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
        Component widget = this;
        boolean horizontalScroll = widget.isHorizontallyScrollable();
        boolean verticalScroll = widget.scrollable;
        
        // With one scrollable axis that axis is used; with both, the axis with the larger movement
        // since Screen.instance's pointer-down point wins.
        if (!(horizontalScroll && verticalScroll) ? horizontalScroll : Math.abs(Screen.instance.pointerDownX - _x) > Math.abs(
                Screen.instance.pointerDownY - _y)) {
            // Horizontal release has no fling: past the left edge it eases back to 0, past the
            // right end to the end; in range it falls through and returns false.
            if (this.scrollX < 0) {
                this.targetScrollX = 0;
                return true;
            }
            
            // Visible content width: border is not subtracted here.
            int k = this.width - (this.margin + this.padding << 1);
            
            if (this.scrollX > this.preferredSize.x - k) {
                this.targetScrollX = this.preferredSize.x - k;
                if (this.targetScrollX < 0) {
                    this.targetScrollX = 0;
                }
                return true;
            }
        } else {
            // Drag distance since the press point, which onPointerDrag may have moved forward.
            int delta = y - (int) this.pressY;
            
            long elapsed;
            // elapsed is the time plus one, so it equals 1 only when no time passed; then a fixed
            // step of 250 in the drag's direction is used.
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
            
            // Past the top the scroll eases back to 0 and the fling is ignored.
            if (this.scrollY < 0) {
                this.targetScrollY = 0;
                return true;
            }
            
            int k = this.height - (this.margin + this.padding << 1);
            
            // Dragging up gives a negative delta, so subtracting it scrolls further down.
            if (this.scrollY > this.preferredSize.y - k) {
                this.targetScrollY = this.preferredSize.y - k;
            } else {
                this.targetScrollY -= delta;
            }
            
            if (this.targetScrollY > this.preferredSize.y - k) {
                this.targetScrollY = this.preferredSize.y - k;
            } else if (this.targetScrollY < 0) {
                this.targetScrollY = 0;
            }
            return true;
        }
        
        return false;
    }
    
    /**
     * A scrollable widget's first drag call only records the point and sets pressed; later calls
     * scroll at once, setting target and scroll alike so no easing lags. Otherwise the drag clears
     * dragged, so no tap fires, and is passed to the parent, returning false whatever the parent
     * does.
     */
    public boolean onPointerDrag(int x, int y) {
        if (this.isScrollable()) {
            final long l = System.currentTimeMillis();
            if (l - this.lastPressTime > this.dragDelayMillis) {
                this.lastPressTime = l;
                this.pressY = y;
                this.pressX = x;
            }
            if (!this.pressed) {
                this.lastPointerX = x;
                this.lastPointerY = y;
                this.pressed = true;
                return true;
            }
            
            if (this.scrollable) {
                final int scrollY = this.scrollY + (this.lastPointerY - y);
                this.scrollY = scrollY;
                this.targetScrollY = scrollY;
                this.updateScrollbar();
            }
            if (this.isHorizontallyScrollable()) {
                final int scrollX = this.scrollX + (this.lastPointerX - x);
                this.scrollX = scrollX;
                this.targetScrollX = scrollX;
            }
            this.lastPointerX = x;
            this.lastPointerY = y;
            
            return true;
        } else {
            if (this.parent != null) {
                this.dragged = false;
                this.parent.onPointerDrag(x, y);
            }
            
            return false;
        }
    }
    
    /**
     * Sets this widget, then climbs while the next ancestor is focusable; the first non-focusable
     * ancestor is not changed.
     */
    public final void setFocused(boolean b) {
        Component widget = this;
        
        do {
            widget.focused = b;
            if (widget.parent == null) {
                break;
            }
        } while ((widget = widget.parent).focusable);
    }
    
    /**
     * Called when the widget gains the focus.
     */
    public void show() {
    }
    
    /**
     * Adding scrollX back cancels this widget's own scroll, so the box sits at the content origin
     * with the parents' scrolls applied.
     */
    public final boolean contains(int x, int y) {
        int startScrollX = this.getX() + this.scrollX;
        int startScrollY = this.getY() + this.scrollY;
        
        return x >= startScrollX && x < startScrollX + this.width
                && y >= startScrollY && y < startScrollY + this.height;
    }
    
    /**
     * Recurses to the root, so every ancestor's position, scroll and margin plus padding shift
     * this one; border is not included.
     */
    public final int getX() {
        int x = this.x - this.scrollX + this.padding + this.margin;
        
        if (this.parent != null) {
            x += this.parent.getX();
        }
        return x;
    }
    
    public final int getY() {
        int y = this.y - this.scrollY + this.padding + this.margin;
        
        if (this.parent != null) {
            y += this.parent.getY();
        }
        return y;
    }
    
    /**
     * Called when the widget loses the focus.
     */
    public void hide() {
    }
    
    public final boolean isScrollable() {
        return this.isHorizontallyScrollable() || this.scrollable;
    }
    
    public boolean isHorizontallyScrollable() {
        return this.horizontallyScrollable;
    }
    
    /**
     * The nearest non-null left command up the chain; a widget holding defaultCommand stops the
     * search.
     */
    public final Command2 leftCommand() {
        Component widget = this;
        
        while (widget.leftCommand == null) {
            if (widget.parent == null) {
                return null;
            }
            widget = widget.parent;
        }
        return widget.leftCommand;
    }
    
    public final Command2 rightCommand() {
        Component widget = this;
        
        while (widget.rightCommand == null) {
            if (widget.parent == null) {
                return null;
            }
            widget = widget.parent;
        }
        return widget.rightCommand;
    }
    
    public final Command2 middleCommand() {
        Component widget = this;
        
        while (widget.command == null) {
            if (widget.parent == null) {
                return null;
            }
            widget = widget.parent;
        }
        return widget.command;
    }
    
    /**
     * Scrolls just enough to show a rectangle in content coordinates. Example: inner height 100,
     * target 0, y 150, h 20 gives target 70, capped at the end and floored at 0.
     */
    public final void scrollBounds(int x, int y, int w, int h) {
        int k;
        
        if (this.scrollable) {
            k = this.height - (this.margin + this.padding << 1);
            if (y < this.targetScrollY) {
                this.targetScrollY = y;
            } else if (y + h > this.targetScrollY + k) {
                this.targetScrollY = y + h - k;
                
                if (this.targetScrollY >= this.preferredSize.y - k) {
                    this.targetScrollY = this.preferredSize.y - k;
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
                
                if (this.targetScrollX > this.preferredSize.x - k) {
                    this.targetScrollX = this.preferredSize.x - k;
                }
            }
            
            if (this.targetScrollX < 0) {
                this.targetScrollX = 0;
            }
        }
    }
    
    public final void requestFocus() {
        Screen.current.setFocus(this);
    }

    public boolean isFocusable() {
        return this.focusable;
    }
    
    /**
     * Resets the targets so update() does not ease back to the old position; preferredSize is left
     * as it was.
     */
    public void setBounds(int x, int y, int width, int height) {
        this.width = width;
        this.height = height;
        this.x = x;
        this.y = y;
        this.targetX = x;
        this.targetY = y;
    }
    
    /**
     * Skipped when the content height is 0 to avoid dividing by it. Example: height 100, no
     * padding, content 400, scrollY 100 gives thumbY 25 and thumbHeight 25.
     */
    private void updateScrollbar() {
        if (this.preferredSize.y != 0) {
            this.thumbY = this.scrollY * (this.height - (this.padding << 1)) / this.preferredSize.y + this.padding;
            this.thumbHeight = (this.height - (this.padding << 1)) * (this.height - (this.padding << 1)) / this.preferredSize.y;
        }
    }
    
    /**
     * Runs after the content clip is restored, so the scrollbar may paint over the inset.
     */
    protected void paintBorder() {
        Theme.drawScrollBar(this);
    }
    
}
