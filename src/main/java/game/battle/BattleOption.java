/*
 * Menu entry data served through Theme: the title is label, the subtitle is detail, and both icons
 * and both side labels are null.
 */
package game.battle;

import app.contract.Theme;

import javax.microedition.lcdui.Image;

public final class BattleOption implements Theme {
    public int id;
    private int kind;
    public String label;
    public String hint;
    public String detail;

    /**
     * Arguments are stored by position: the first goes to id, the second to label, the third to
     * kind, the fourth to hint and the fifth to detail.
     */
    public BattleOption(int kind, String name, int level, String detail, String extra) {
        this.kind = level;
        this.id = kind;
        this.label = name;
        this.hint = detail;
        this.detail = extra;
    }

    public final Image normalIcon() {
        return null;
    }

    public final Image selectedIcon() {
        return null;
    }

    public final String title() {
        return this.label;
    }

    public final String subtitle() {
        return this.detail;
    }

    public final String leftLabel() {
        return null;
    }

    public final String rightLabel() {
        return null;
    }
}
