package vn.me.ui2;

import vn.me.core.BaseCanvas;

public class Panel extends Widget {
    
    public int columns = 1;
    private int layoutMode;
    public Widget[] children;
    public boolean wrap = false;
    public int spacing = 1;
    public Widget focusedChild;
    public boolean fitToContent = false;
    
    public Panel(int x, int y, int width, int height) {
        this(x, y, width, height, (byte) 0);
    }
    
    private Panel(int x, int y, int width, int height, byte marker) {
        super(x, y, width, height);
        this.layoutMode = 0;
        this.children = new Widget[0];
    }
    
    public Panel() {
        this(0, 0, 1, 1, (byte) 0);
    }
    
    public final void addChild(Widget widget) {
        Widget[] widgets = new Widget[this.children.length + 1];
        System.arraycopy(this.children, 0, widgets, 0, this.children.length);
        widgets[widgets.length - 1] = widget;
        this.children = widgets;
        widget.parent = this;
        if (this.focusedChild == null && widget.selectable) {
            this.focusedChild = widget;
        }
    }
    
    public final void removeChild(Widget widget) {
        if (widget != null && this.children.length != 0) {
            if (widget == this.focusedChild) {
                this.focusedChild = null;
            }
            Widget[] widgets = new Widget[this.children.length - 1];
            int k = 0;
            
            for (int i = 0; i < widgets.length; ++i) {
                if (this.children[i] == widget) {
                    k = 1;
                }
                widgets[i] = this.children[i + (k != 0 ? 1 : 0)];
            }
            
            if (k != 0 || widget == this.children[this.children.length - 1]) {
                this.children = widgets;
            }
            this.doLayout();
        }
    }
    
    public final void removeAll() {
        this.focusedChild = null;
        this.children = new Widget[0];
    }
    
    public final void handleInput(TextField2 textField2) {
        if (this.visible) {
            if (textField2.focused && this.children.length > 1) {
                int index = getFocusedIndex();
                if (this.wrap) {
                    this.moveFocus(true, index, 1);
                } else {
                    // Temporarily allow wrapping so focus can cycle past the last child.
                    this.wrap = true;
                    this.moveFocus(true, index, 1);
                    this.wrap = false;
                }
            } else {
                textField2.focused = false;
            }
            
            textField2.visible = false;
        }
    }
    
    public final Widget getChild(int i) {
        return this.children.length != 0 && i >= 0 && i < this.children.length
                ? this.children[i] : null;
    }
    
    public final void setLayoutMode(int i) {
        this.layoutMode = i;
        this.doLayout();
    }
    
    private void doLayout() {
        switch (this.layoutMode) {
            case 1:
                this.layoutList();
                return;
            case 2:
                this.layoutGrid();
                break;
            default:
                return;
        }
        
    }
    
    private void layoutGrid() {
        if (this.children.length != 0) {
            int gap = 0;
            int cellWidth = 0;
            int cellHeight = 0;
            int count;
            int index = count = this.children.length;
            
            while (--index >= 0) {
                Widget widget = this.getChild(index);
                cellWidth = Math.max(cellWidth, widget.width);
                cellHeight = Math.max(cellHeight, widget.height);
            }
            
            if (this.columns > 0) {
                if (this.fitToContent && this.width > 0) {
                    cellWidth = (this.width - (this.margin + this.padding << 1))
                            / this.columns;
                    this.contentSize.width = this.columns * cellWidth
                            + (this.columns + 1) * this.spacing;
                    this.width = this.contentSize.width + 2 * this.margin;
                }
                
                this.contentSize.width = this.columns * cellWidth
                        + (this.columns + 1) * this.spacing;
            } else {
                int available = this.width - 2 * this.margin;
                this.columns = Math.max(available / cellWidth, 1);
                gap = (available - cellWidth * this.columns) / (this.columns + 1);
            }
            
            int rows = count / this.columns;
            if (count % this.columns != 0) {
                ++rows;
            }
            
            this.contentSize.height = rows * cellHeight + (rows - 1) * this.spacing;
            
            for (int i = 0; i < count; i++) {
                int column = i % this.columns;
                int row = i / this.columns;
                this.getChild(i)
                        .setBounds(column * cellWidth + (column + 1) * gap, row * cellHeight + row * this.spacing, cellWidth, cellHeight);
            }
            
            if (this.fitToContent) {
                this.width = this.contentSize.width + 2 * this.margin;
                this.height = this.contentSize.height + 2 * this.margin;
            }
        }
    }
    
    private void layoutList() {
        this.contentSize.height = 0;
        if (this.children.length != 0) {
            this.columns = 1;
            int count = this.children.length;
            int childWidth = 0;
            
            if (this.fitToContent) {
                for (int i = 0; i < count; ++i) {
                    if (childWidth < this.children[i].width) {
                        childWidth = this.children[i].width;
                    }
                }
                
                this.width = this.contentSize.width = childWidth + (this.margin + this.padding << 1);
            } else if (this.width > 0) {
                childWidth = this.width - (this.margin + this.padding << 1);
            }
            
            int nextY = 0;
            
            for (int i = 0; i < count; ++i) {
                Widget widget = this.getChild(i);
                widget.setBounds(0, nextY, childWidth, widget.height);
                if (widget instanceof Panel) {
                    ((Panel) widget).doLayout();
                }
                
                nextY = widget.y + widget.height + this.spacing;
            }
            
            this.contentSize.height = nextY - this.spacing;
            if (this.fitToContent) {
                if (this.parent != null && this.parent instanceof Panel
                        && ((Panel) this.parent).fitToContent) {
                    this.parent.height -= this.height;
                }
                
                this.height = this.contentSize.height + (this.margin + this.padding << 1);
                if (this.parent != null && this.parent instanceof Panel
                        && ((Panel) this.parent).fitToContent) {
                    this.parent.height += this.height;
                }
            } else {
                if (this.height == 0) {
                    this.height = this.contentSize.height + (this.margin + this.padding << 1);
                }
            }
        }
    }
    
    public final int getChildCount() {
        return this.children == null ? 0 : this.children.length;
    }
    
    public final Widget findFocusTarget(boolean recursive) {
        Panel panel = this;
        boolean descend = recursive;
        
        while (panel.children != null) {
            int k = panel.children.length;
            
            while (true) {
                if (--k < 0) {
                    if (panel.selectable) {
                        return panel;
                    }
                    
                    return null;
                }
                
                Widget widget = panel.children[k];
                if (widget.focused) {
                    if (descend && widget instanceof Panel) {
                        panel = (Panel) widget;
                        descend = true;
                        break;
                    }
                    
                    return widget;
                }
            }
        }
        
        return panel;
    }
    
    public final int getFocusedIndex() {
        if (this.children != null) {
            int k = this.children.length;
            
            while (--k >= 0) {
                if (this.children[k].focused) {
                    return k;
                }
            }
        }
        
        return -1;
    }
    
    public void update() {
        super.update();
        if (this.children != null) {
            int k = this.children.length;
            
            while (--k >= 0) {
                if (this.children[k].visible) {
                    this.children[k].update();
                }
            }
        }
    }
    
    public void paintContent() {
        BaseCanvas.graphics.translate(-this.scrollX, -this.scrollY);
        if (this.children != null) {
            Widget widget = this.findFocusTarget(false);
            
            // The focused child is painted last so that it stays on top.
            for (int i = 0; i < this.children.length; ++i) {
                if (this.children[i].visible && widget != this.children[i]
                        && !(this.children[i] instanceof Menu)) {
                    this.children[i].paint();
                }
            }
            
            if (widget != this && widget != null
                    && !(widget instanceof Menu)) {
                widget.paint();
            }
        }
        
        BaseCanvas.graphics.translate(this.scrollX, this.scrollY);
    }
    
    public void paintBackground() {
        super.paintBackground();
    }
    
    private boolean moveFocus(boolean forward, int k, int step) {
        while (true) {
            if (this.children == null || this.children.length == 0) {
                return false;
            }
            
            if (!hasSelectable()) {
                return false;
            }
            
            int next;
            if ((next = k + (forward ? step : -step)) < 0) {
                if (this.wrap) {
                    next = this.children.length - 1;
                } else {
                    next = k;
                }
            } else if (next >= this.children.length) {
                if (this.wrap) {
                    next = 0;
                } else {
                    next = k;
                }
            }
            
            if (k == next || k > 0 && this.children[k] == this.children[next]) {
                return false;
            }
            
            final Widget widget;
            if ((widget = this.children[next]).visible && widget.selectable) {
                if (widget instanceof Panel) {
                    ((Panel) widget).getDeepestFocused().show();
                } else {
                    widget.show();
                }
                
                return true;
            }
            
            k = next;
        }
    }
    
    private boolean hasSelectable() {
        for (int j = 0; j < this.children.length; ++j) {
            if (this.children[j].selectable) {
                return true;
            }
        }
        return false;
    }
    
    public final Widget getDeepestFocused() {
        Panel panel = this;
        
        while (panel.focusedChild != null && panel.focusedChild.visible
                && panel.focusedChild.selectable) {
            if (!(panel.focusedChild instanceof Panel)) {
                return panel.focusedChild;
            }
            
            panel = (Panel) panel.focusedChild;
        }
        
        return panel;
    }
    
    public boolean handleKey(int type, int key) {
        boolean moved = false;
        
        Widget widget;
        if ((widget = this.findFocusTarget(false)) != this && widget != null
                && widget.handleKey(type, key)) {
            return true;
        }
        
        if (type == 0 && key == -3 && this.layoutMode != 1) {
            moved = this.moveFocus(false, this.getFocusedIndex(), 1);
        } else if (type == 0 && key == -4 && this.layoutMode != 1) {
            moved = this.moveFocus(true, this.getFocusedIndex(), 1);
        } else if (type == 0 && key == -2) {
            moved = this.moveFocus(true, this.getFocusedIndex(), this.columns);
        } else if (type == 0 && key == -1) {
            moved = this.moveFocus(false, this.getFocusedIndex(), this.columns);
        }
        
        return moved;
    }
    
    public boolean handlePress(int x, int y) {
        Panel panel = this;
        Widget widget;
        
        // Descend into nested panels to find the topmost widget under the pointer.
        search:
        while (true) {
            int k = panel.children.length;
            
            do {
                --k;
                if (k < 0) {
                    if (panel.selectable && panel.contains(x, y)) {
                        widget = panel;
                    } else {
                        widget = null;
                    }
                    break search;
                }
                
                Widget child = panel.getChild(k);
                if (child.visible
                        && child.contains(x, y)) {
                    if (child instanceof Panel) {
                        panel = (Panel) child;
                        continue search;
                    }
                    
                    if (child.selectable) {
                        widget = child;
                        break search;
                    }
                }
            } while (true);
        }
        
        if (widget == this) {
            return super.handlePress(x, y);
        }
        
        return widget != null ? widget.handlePress(x, y) : false;
    }
    
    public final boolean isHorizontallyScrollable() {
        return this.horizontallyScrollable;
    }
    
    public final boolean isVerticallyScrollable() {
        return this.verticallyScrollable;
    }
    
    public final void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        this.doLayout();
    }
    
    public final boolean containsChild(TextField2 textField2) {
        for (int i = this.children.length - 1; i >= 0; --i) {
            if (this.children[i] == textField2) {
                return true;
            }
        }
        return false;
    }
}
