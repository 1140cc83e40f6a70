package app.battle;

import game.platform.IImage;

import vn.me.ui2.base.MessageContent;

public final class BattleOption implements MessageContent {
    public int id;
    private int kind;
    public String label;
    public String hint;
    public String detail;

    public BattleOption(int kind, String name, int level, String detail, String extra) {
        this.kind = level;
        this.id = kind;
        this.label = name;
        this.hint = detail;
        this.detail = extra;
    }

    public final IImage getIcon() {
        return null;
    }

    public final IImage getStatusIcon() {
        return null;
    }

    public final String getTitle() {
        return this.label;
    }

    public final String getSubtitle() {
        return this.detail;
    }

    public final String getTag() {
        return null;
    }

    public final String getNote() {
        return null;
    }
}
