/*
 * Keeps an ordered array of child widgets, positions them on each relayout according to
 * layoutMode, and routes updates, painting, keys and pointer presses to them. Adding or removing a
 * child rebuilds the array. setBounds, setLayout and remove then lay the children out again. The
 * grid and list layouts write preferredSize and, with fitToContent, resize the container itself.
 * Focus is read from the children's focused flags through findFocus and getFocusIndex, and is
 * handed on by calling requestFocus on the next reachable widget. Array order matters: later
 * children are painted over earlier ones and are tried first on pointer presses.
 */
package app.ui2;

import app.core.Screen;

/**
 * A widget holding children, laid out freely (mode 0), as a list (1) or as a grid (2), with key focus moving
 * between them.
 */
public class Container extends Component {
    
    /**
     * Number of grid columns and the step of vertical focus moves. In grid mode a value of 0 or
     * less makes layoutGrid compute it from the width; list layout resets it to 1.
     */
    public int columns = 1;
    /**
     * 0 leaves children where they are, 1 stacks them as a list and 2 arranges a grid. Any other
     * value behaves as 0 in relayout.
     */
    public int layoutMode;
    public Component[] children;
    /**
     * When set, a focus move past either end continues from the other end instead of failing.
     */
    public boolean wrapAround = false;
    /**
     * Pixels between rows in both layouts; in the grid it is also counted between columns in the
     * preferred width.
     */
    public int spacing = 1;
    /**
     * The child that focusTarget descends through. It is set to the first focusable child added
     * and cleared when that child is removed or the container is cleared.
     */
    public Component activeChild;
    public boolean modal;
    public boolean scrollWithFocus;
    public boolean locked;
    public boolean active;
    /**
     * When set, the layouts size the container to its children instead of fitting the children
     * into its current size.
     */
    public boolean fitToContent = false;
    
    public Container(int x, int y, int width, int height) {
        this(x, y, width, height, (byte) 0);
    }
    
    private Container(int x, int y, int width, int height, byte marker) {
        super(x, y, width, height);
        this.layoutMode = 0;
        this.children = new Component[0];
        // a panel holds the focus with its focused child, so the keys find their way down to it
        this.focusable = true;
    }
    
    public Container() {
        this(0, 0, 1, 1, (byte) 0);
    }
    
    public final void add(Component widget) {
        Component[] widgets = new Component[this.children.length + 1];
        System.arraycopy(this.children, 0, widgets, 0, this.children.length);
        widgets[widgets.length - 1] = widget;
        this.children = widgets;
        widget.parent = this;
        // Only the first focusable child becomes activeChild; later ones do not replace it.
        if (this.activeChild == null && widget.focusable) {
            this.activeChild = widget;
        }
    }
    
    /**
     * Returns whether the widget was a child.
     */
    public final boolean remove(Component widget) {
        // A null widget or an empty container returns false without a relayout.
        if (widget != null && this.children.length != 0) {
            if (widget == this.activeChild) {
                this.activeChild = null;
            }
            // Builds the array without the widget: once the match is seen, k becomes 1 and each
            // later slot takes the element one further on, so [A,B,C] minus B gives [A,C]. The
            // last element is never compared in the loop, so removing C is caught by the check
            // below and gives [A,B].
            Component[] widgets = new Component[this.children.length - 1];
            int k = 0;
            
            for (int i = 0; i < widgets.length; ++i) {
                if (this.children[i] == widget) {
                    k = 1;
                }
                widgets[i] = this.children[i + (k != 0 ? 1 : 0)];
            }
            
            // When the widget is absent, the built array is dropped and the children stay as they
            // were; the relayout still runs and false is returned.
            if (k != 0 || widget == this.children[this.children.length - 1]) {
                this.children = widgets;
            }
            this.relayout();
            return this.children == widgets;
        }
        return false;
    }
    
    public final void clear() {
        this.activeChild = null;
        this.children = new Component[0];
    }
    
    public final Component getChild(int i) {
        return this.children.length != 0 && i >= 0 && i < this.children.length
                ? this.children[i] : null;
    }
    
    public final void setLayout(int i) {
        this.layoutMode = i;
        this.relayout();
    }
    
    public final void relayout() {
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
    
    /**
     * Every cell takes the size of the widest and the tallest child, and each child is forced to
     * that cell size.
     */
    private void layoutGrid() {
        if (this.children.length != 0) {
            int gap = 0;
            int cellWidth = 0;
            int cellHeight = 0;
            int count;
            int index = count = this.children.length;
            
            while (--index >= 0) {
                Component widget = this.getChild(index);
                cellWidth = Math.max(cellWidth, widget.width);
                cellHeight = Math.max(cellHeight, widget.height);
            }
            
            // Fixed-column branch: gap stays 0, so cells sit edge to edge horizontally while rows
            // are separated by spacing.
            if (this.columns > 0) {
                // Derives the cell width from the inner width; the shift doubles margin+padding
                // because + binds tighter than <<. For example, width 100, margin 2, padding 3 and
                // 3 columns give (100-10)/3=30; with spacing 1 the preferred width is 3*30+4=94
                // and the width becomes 98.
                if (this.fitToContent && this.width > 0) {
                    cellWidth = (this.width - (this.margin + this.padding << 1))
                            / this.columns;
                    this.preferredSize.x = this.columns * cellWidth
                            + (this.columns + 1) * this.spacing;
                    this.width = this.preferredSize.x + 2 * this.margin;
                }
                
                this.preferredSize.x = this.columns * cellWidth
                        + (this.columns + 1) * this.spacing;
            } else {
                // Auto-column branch: fits as many cells as the inner width allows, at least one,
                // and spreads the leftover over columns+1 gaps. For example, width 104, margin 2
                // and cell 30 give 3 columns, gap (100-90)/4=2, and cells at x 2, 34 and 66.
                // Because columns is written here, later relayouts take the fixed-column branch.
                int available = this.width - 2 * this.margin;
                this.columns = Math.max(available / cellWidth, 1);
                gap = (available - cellWidth * this.columns) / (this.columns + 1);
            }
            
            // Rounds up, so 7 children in 3 columns make 3 rows.
            int rows = count / this.columns;
            if (count % this.columns != 0) {
                ++rows;
            }
            
            this.preferredSize.y = rows * cellHeight + (rows - 1) * this.spacing;
            
            for (int i = 0; i < count; i++) {
                int column = i % this.columns;
                int row = i / this.columns;
                this.getChild(i)
                        .setBounds(column * cellWidth + (column + 1) * gap, row * cellHeight + row * this.spacing, cellWidth, cellHeight);
            }
            
            if (this.fitToContent) {
                this.width = this.preferredSize.x + 2 * this.margin;
                this.height = this.preferredSize.y + 2 * this.margin;
            }
        }
    }
    
    private void layoutList() {
        this.preferredSize.y = 0;
        if (this.children.length != 0) {
            // A list always has one column, so vertical focus moves go one child at a time.
            this.columns = 1;
            int count = this.children.length;
            int childWidth = 0;
            
            // Sets the width given to every child. When fitting to content it is the widest child,
            // which also sets this container's width. Otherwise it is the inner width, or 0 when
            // this width is not positive.
            if (this.fitToContent) {
                for (int i = 0; i < count; ++i) {
                    if (childWidth < this.children[i].width) {
                        childWidth = this.children[i].width;
                    }
                }
                
                this.width = this.preferredSize.x = childWidth + (this.margin + this.padding << 1);
            } else if (this.width > 0) {
                childWidth = this.width - (this.margin + this.padding << 1);
            }
            
            int nextY = 0;
            
            for (int i = 0; i < count; ++i) {
                Component widget = this.getChild(i);
                // Children keep their own height and are stacked from y 0. A nested container is
                // laid out again so that its size is settled before the next position is taken.
                widget.setBounds(0, nextY, childWidth, widget.height);
                if (widget instanceof Container) {
                    ((Container) widget).relayout();
                }
                
                // Read after the nested relayout, so a fit-to-content child's new height pushes
                // the following children down.
                nextY = widget.y + widget.height + this.spacing;
            }
            
            // Drops the spacing added after the last child: 3 children of height 10 with spacing 1
            // give 32.
            this.preferredSize.y = nextY - this.spacing;
            if (this.fitToContent) {
                // For a fit-to-content parent, this container's old height is taken out here and
                // the new one added back below, so the parent tracks the change. For example, a
                // parent of 100 with this container going from 40 to 60 ends at 120.
                if (this.parent != null && this.parent instanceof Container
                        && ((Container) this.parent).fitToContent) {
                    this.parent.height -= this.height;
                }
                
                this.height = this.preferredSize.y + (this.margin + this.padding << 1);
                if (this.parent != null && this.parent instanceof Container
                        && ((Container) this.parent).fitToContent) {
                    this.parent.height += this.height;
                }
            } else {
                // Without fitToContent the height is filled in only while it is still 0, so a
                // height set elsewhere is kept even if the list outgrows it.
                if (this.height == 0) {
                    this.height = this.preferredSize.y + (this.margin + this.padding << 1);
                }
            }
        }
    }
    
    public final int getChildCount() {
        return this.children == null ? 0 : this.children.length;
    }
    
    /**
     * With recursive false, returns the focused direct child, or this when none is focused. With
     * true, keeps descending through focused containers and returns the deepest focused widget, or
     * the last container reached. Children are checked from last to first.
     */
    public final Component findFocus(boolean recursive) {
        Container panel = this;
        boolean descend = recursive;
        
        while (panel.children != null) {
            int k = panel.children.length;
            
            while (true) {
                if (--k < 0) {
                    return panel;
                }
                
                Component widget = panel.children[k];
                if (widget.focused) {
                    if (descend && widget instanceof Container) {
                        panel = (Container) widget;
                        descend = true;
                        break;
                    }
                    
                    return widget;
                }
            }
        }
        
        return panel;
    }
    
    public final int getFocusIndex() {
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
    
    public void paint() {
        // Children draw in content coordinates; the canvas shift is undone at the end.
        Screen.canvas.translate(-this.scrollX, -this.scrollY);
        if (this.children != null) {
            // Only the direct focused child is drawn last; MenuList children are skipped in both
            // passes.
            Component widget = this.findFocus(false);
            
            // The focused child is painted last so that it stays on top.
            for (int i = 0; i < this.children.length; ++i) {
                if (this.children[i].visible && widget != this.children[i]
                        && !(this.children[i] instanceof MenuList)) {
                    this.children[i].draw();
                }
            }
            
            if (widget != this && widget != null
                    && !(widget instanceof MenuList)) {
                widget.draw();
            }
        }
        
        Screen.canvas.translate(this.scrollX, this.scrollY);
    }
    
    public void paintBackground() {
        super.paintBackground();
    }
    
    /**
     * Steps from index k by step and repeats from each new index until it reaches a visible
     * focusable child, which gets focus (a container passes it to focusTarget). At an end without
     * wrapAround, next equals k and the move fails. For example, with 5 children, step 2 and k=3,
     * forward gives 5, which wraps to 0 or fails.
     */
    private boolean moveFocus(boolean forward, int k, int step) {
        while (true) {
            if (this.children == null || this.children.length == 0) {
                return false;
            }
            
            // Gives up before stepping when no child is both visible and focusable.
            if (!hasSelectable()) {
                return false;
            }
            
            int next;
            if ((next = k + (forward ? step : -step)) < 0) {
                if (this.wrapAround) {
                    next = this.children.length - 1;
                } else {
                    next = k;
                }
            } else if (next >= this.children.length) {
                if (this.wrapAround) {
                    next = 0;
                } else {
                    next = k;
                }
            }
            
            if (k == next || k > 0 && this.children[k] == this.children[next]) {
                return false;
            }
            
            final Component widget;
            if ((widget = this.children[next]).visible && widget.focusable) {
                if (widget instanceof Container) {
                    ((Container) widget).focusTarget().requestFocus();
                } else {
                    widget.requestFocus();
                }
                
                return true;
            }
            
            k = next;
        }
    }
    
    private boolean hasSelectable() {
        for (int j = 0; j < this.children.length; ++j) {
            if (this.children[j].visible && this.children[j].focusable) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Follows activeChild down while each link is visible and focusable. Returns the first
     * non-container reached, or the last container whose activeChild cannot be followed.
     */
    public final Component focusTarget() {
        Container panel = this;
        
        while (panel.activeChild != null && panel.activeChild.visible
                && panel.activeChild.focusable) {
            if (!(panel.activeChild instanceof Container)) {
                return panel.activeChild;
            }
            
            panel = (Container) panel.activeChild;
        }
        
        return panel;
    }
    
    /**
     * The focused direct child gets the key first; only when it does not consume the key does this
     * container try to move focus. With type 0, keys -3 and -4 step back and forward by one
     * (ignored in list mode), and -2 and -1 step forward and back by columns. Returns whether
     * focus moved.
     */
    public boolean keyPressed(int type, int key) {
        boolean moved = false;
        
        Component widget;
        if ((widget = this.findFocus(false)) != this && widget != null
                && widget.keyPressed(type, key)) {
            return true;
        }
        
        if (type == 0 && key == -3 && this.layoutMode != 1) {
            moved = this.moveFocus(false, this.getFocusIndex(), 1);
        } else if (type == 0 && key == -4 && this.layoutMode != 1) {
            moved = this.moveFocus(true, this.getFocusIndex(), 1);
        } else if (type == 0 && key == -2) {
            moved = this.moveFocus(true, this.getFocusIndex(), this.columns);
        } else if (type == 0 && key == -1) {
            moved = this.moveFocus(false, this.getFocusIndex(), this.columns);
        }
        
        return moved;
    }
    
    public boolean onPointerPressed(int x, int y) {
        Container panel = this;
        Component widget;
        
        // Descend into nested panels to find the topmost widget under the pointer.
        search:
        while (true) {
            // A visible child under the pointer is handled in one of three ways. A container is
            // entered and searched the same way with unchanged coordinates. A focusable child is
            // the hit. Any other child is passed over.
            int k = panel.children.length;
            
            do {
                --k;
                if (k < 0) {
                    // When nothing inside matches, the current container itself is the hit if it
                    // is focusable and under the pointer; the search never climbs back out.
                    if (panel.focusable && panel.contains(x, y)) {
                        widget = panel;
                    } else {
                        widget = null;
                    }
                    break search;
                }
                
                Component child = panel.getChild(k);
                if (child.visible
                        && child.contains(x, y)) {
                    if (child instanceof Container) {
                        panel = (Container) child;
                        continue search;
                    }
                    
                    if (child.focusable) {
                        widget = child;
                        break search;
                    }
                }
            } while (true);
        }
        
        // A hit on this container goes to Component's own handling instead of back into this
        // method.
        if (widget == this) {
            return super.onPointerPressed(x, y);
        }
        
        return widget != null ? widget.onPointerPressed(x, y) : false;
    }
    
    /**
     * Every resize lays the children out again.
     */
    public final void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        this.relayout();
    }
}
