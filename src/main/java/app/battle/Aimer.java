package app.battle;

import app.event.core.Formatter;
import app.game.avatar.Avatar;
import app.game.avatar.IsoTile;
import app.game.avatar.KeyState;
import app.shop.item.ShopItem;
import app.board.GameActions;
import app.event.core.MathUtil;
import app.ui.popup.MessageBox;
import game.platform.IImage;
import vn.me.core.BaseCanvas;
import vn.me.paint.ImageLoader;
import vn.me.ui2.Dialog;
import vn.me.ui2.MenuScreen;

public final class Aimer {
    private Avatar screen;
    private IsoTile target;
    private Trajectory aimArc;
    private int mode = 1;
    private int timer;
    private IImage[] cursorImages = new IImage[4];
    private String label;
    private long openTime;
    private int drawMode = 1;
    private int lastMode = 1;
    public static int lastId;

    public Aimer(Avatar screen) {
        this.screen = screen;
        this.aimArc = new Trajectory(screen.screenX + 10 * screen.facing, screen.screenY - 25, 0, 0, screen.screenX + 70 * screen.facing, screen.screenY - 10);
        this.timer = 0;
    }

    public final void draw() {
        int i;
        int step;
        if (this.mode == 1) {
            BaseCanvas.o.setColor(16777215);
            for (step = 0; step < 10; step++) {
                int[] dot = this.aimArc.sampleCurveFine(((this.timer >> 1) % 8) + (step << 3));
                i = dot[1];
                BaseCanvas.o.fillRect(dot[0] - 1, i - 1, 2, 2);
            }
            BaseCanvas.o.fillRect(this.aimArc.endX - 1, this.aimArc.endY - 1, 3, 3);
            return;
        }
        step = (this.timer * 3) % 50;
        if (step < 40) {
            i = step / 10;
            int[] sampled = this.aimArc.sampleCurve(step);
            if (this.drawMode == 1) {
                BaseCanvas.o.drawImage(this.cursorImages[0], sampled[0], sampled[1], 3);
                return;
            } else {
                BaseCanvas.o.drawImage(this.cursorImages[MathUtil.clamp(i, 0, 2)], sampled[0], sampled[1], 3);
                return;
            }
        }
        if (this.drawMode == 1) {
            BaseCanvas.o.drawImage(this.cursorImages[0], this.aimArc.endX, this.aimArc.endY, 3);
        } else {
            BaseCanvas.o.drawImage(this.cursorImages[3], this.aimArc.endX, this.aimArc.endY, 3);
        }
    }

    public final void open(int newDrawMode, String text) {
        this.drawMode = newDrawMode;
        ImageLoader.setAssetPath("/profile.dat");
        if (newDrawMode == 2) {
            if (this.cursorImages[0] == null || newDrawMode != this.lastMode) {
                this.cursorImages[0] = ImageLoader.loadImage(3);
                this.cursorImages[1] = ImageLoader.loadImage(4);
                this.cursorImages[2] = ImageLoader.loadImage(5);
                this.cursorImages[3] = ImageLoader.loadImage(6);
            }
        } else {
            int distance = MathUtil.abs(this.aimArc.endX - this.screen.screenX);
            int dy;
            if ((dy = this.aimArc.endY - (this.screen.screenY - 25)) > 0) {
                if (dy > distance >> 2) {
                    this.cursorImages[0] = ImageLoader.loadImage(2);
                } else {
                    this.cursorImages[0] = ImageLoader.loadImage(0);
                }
            } else if (-dy > distance >> 2) {
                this.cursorImages[0] = ImageLoader.loadImage(1);
            } else {
                this.cursorImages[0] = ImageLoader.loadImage(0);
            }

            if (this.aimArc.endX < this.screen.screenX) {
                this.cursorImages[0] = MathUtil.flipHorizontal(this.cursorImages[0]);
            }
        }

        this.lastMode = newDrawMode;
        this.label = text;
        this.mode = 2;
        this.timer = 0;
        this.openTime = System.currentTimeMillis();
    }

    public final void focusItem(int itemId, int drawMode, String msg) {
        for (int i = Formatter.entries.size(); --i >= 0; ) {
            try {
                IsoTile t = (IsoTile) Formatter.entries.elementAt(i);
                if ((t.type == 2 && ((ShopItem) t).itemId == itemId)
                        || (t.type == 1 && ((Avatar) t).avatarId == itemId)) {
                    target = t;
                    aimArc.endX = target.screenX;
                    aimArc.endY = target.centerY;

                    screen.setFacing(aimArc.endX);
                    aimArc.startX = screen.screenX + 10 * screen.facing;
                    aimArc.controlX = (aimArc.startX + aimArc.endX) >> 1;
                    aimArc.controlY = (aimArc.startY + aimArc.endY - 55) >> 1;

                    screen.setPaused(true);
                    open(drawMode, msg);
                    return;
                }
            } catch (ArrayIndexOutOfBoundsException ignored) {
            }
        }

        screen.behavior = null;
    }

    public final void updateAim() {
        if (mode == 1) {
            if (KeyState.pressed[KeyState.UP]) {
                if (aimArc.endY > screen.screenY - 220 - 25) {
                    aimArc.endY -= 4;
                }
            }

            if (KeyState.pressed[KeyState.DOWN]) {
                if (aimArc.endY < screen.screenY + 230 - 25) {
                    aimArc.endY += 4;
                }
            }

            if (KeyState.pressed[KeyState.LEFT]) {
                if (aimArc.endX > screen.screenX - 240) {
                    aimArc.endX -= 4;
                }

                if (screen.facing == 1) {
                    if (aimArc.endX < aimArc.startX + 40) {
                        screen.facing = -1;
                        aimArc.startX = screen.screenX - 10;
                        aimArc.endX = aimArc.startX - 40;
                    }
                }
            }

            if (KeyState.pressed[KeyState.RIGHT]) {
                if (aimArc.endX < screen.screenX + 240) {
                    aimArc.endX += 4;
                }

                if (screen.facing == -1) {
                    if (aimArc.endX > aimArc.startX - 40) {
                        screen.facing = 1;
                        aimArc.startX = screen.screenX + 10;
                        aimArc.endX = aimArc.startX + 40;
                    }
                }
            }

            aimArc.controlX = (aimArc.startX + aimArc.endX) >> 1;
            aimArc.controlY = (aimArc.startY + aimArc.endY - 55) >> 1;

            if (mode == 1) {
                for (int i = Formatter.entries.size(); --i >= 0; ) {
                    try {
                        IsoTile t = (IsoTile) Formatter.entries.elementAt(i);
                        if ((t.type == 2 || t.type == 1) && t.contains(aimArc.endX, aimArc.endY)) {
                            target = t;
                            Formatter.selectedTile = target;
                            KeyState.selectedAvatar.focusTarget = KeyState.focusTarget;
                            return;
                        }
                    } catch (ArrayIndexOutOfBoundsException ignored) {
                    }
                }

                target = null;
                Formatter.selectedTile = null;
                KeyState.selectedAvatar.focusTarget = null;
            }
        }
    }

    public final void tick() {
        timer++;
        if (mode == 2) {
            if (timer == 14 && label != null) {
                if (label.length() > 0) {
                    MessageBox box = new MessageBox(target, label, null, null);
                    box.show();
                    MenuScreen.widgets.addElement(box);
                }
            }

            long elapsed = System.currentTimeMillis() - openTime;
            if (elapsed > 15000L) {
                if (screen.isLocal) {
                    close();
                    KeyState.resetState();
                } else {
                    screen.setPaused(false);
                    screen.behavior = null;
                }
            }
        }
    }

    public final void close() {
        mode = 1;
        target = null;
    }

    public final void select() {
        if (target != null) {
            Dialog.showWaiting();
            if (target.type == 1) {
                int avatarId = ((Avatar) target).avatarId;
                int taggedId = lastId = avatarId;
                int x = screen.screenX;
                int y = screen.screenY;
                GameActions.sendAction(taggedId, aimArc.endX, aimArc.endY);
            } else {
                ShopItem itemRef = (ShopItem) target;
                int id = itemRef.itemId;
                int taggedId = lastId = id;
                int x = screen.screenX;
                int y = screen.screenY;
                GameActions.sendAction(id, aimArc.endX, aimArc.endY);
            }
        }
    }

}
