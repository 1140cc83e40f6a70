package app.net.handler;

import app.board.GameActions;
import app.battle.BattleController;
import app.event.core.EventHandler;
import app.event.core.EventScheduler;
import app.event.core.Formatter;
import app.event.model.MessageScreen;
import app.menu.Strings;
import app.ui.popup.Alerts;
import app.screen.area.AreaUtil;
import app.ui.PopupQueue;
import app.ui.TextPopup;
import app.ui.UiHelper;

import java.io.IOException;

import vn.me.network.Packet;
import vn.me.core.BaseCanvas;
import vn.me.ui2.Dialog;
import vn.me.ui2.MenuScreen;
import vn.me.ui2.callback.Callback;

/**
 * Processes server responses: dialogs, notices, alerts, event schedules and forwarded game messages.
 */
public final class GameMessageHandler {

    private static GameMessageHandler instance;
    public static Callback callback;

    public static GameMessageHandler getInstance() {
        if (instance == null) {
            instance = new GameMessageHandler();
        }
        return instance;
    }

    /* Dispatches an incoming message based on its command type. */
    public final void handleMessage(Packet message) {
        try {
            switch (message.type) {
                case 20:
                case 121: {
                    switch (message.input().readByte()) {
                        case 5:
                        case 7:
                        case 8: {
                            Dialog.hasSelectable();
                            final boolean easterMsg = message.input().readBoolean();
                            String easterText = message.input().readUTF();
                            if(easterMsg) {
                            	Dialog.showMessage(easterText);
                            } else {
                            	Dialog.showWarning(easterText);
                        		Dialog currentDialog = (Dialog)MenuScreen.currentDialog;
                        		currentDialog.persistent  = true;
                    			currentDialog.dismissable = true;	
                            }
                            break;
                        }
                        case 6:
                        case 9: {
                            Dialog.hasSelectable();
                            final boolean isOpenEaster = message.input().readBoolean();
                            String easterMsgOpen = message.input().readUTF();
                            if(isOpenEaster) {
                            	Dialog.showMessage(easterMsgOpen);
                            } else {
                            	Dialog.showWarning(easterMsgOpen);
                            	Dialog currentDialog = (Dialog)MenuScreen.currentDialog;
                        		currentDialog.persistent  = true;
                    			currentDialog.dismissable = true;
                            }
                            break;
                        }
                    }
                }
                break;

                case 45:
                    switch (message.input().readByte()) {
                        case 0: {
                            Dialog.hasSelectable();
                            byte modeFlag = message.input().readByte();
                            Dialog.showMessage(message.input().readUTF());
                            if (modeFlag != 0 && MenuScreen.currentDialog != null) {
                                Dialog currentDialog = (Dialog)MenuScreen.currentDialog;
                                currentDialog.persistent = true;
                                currentDialog.dismissable = true;
                            }
                            break;
                        }
                        case 1: {
                            MenuScreen currentScreen = (MenuScreen)BaseCanvas.currentScreen;
                            MenuScreen.showNotice(message.input().readUTF());
                            break;
                        }
                        case 2: {
                            byte severity = message.input().readByte();
                            String title = message.input().readUTF();
                            String body = message.input().readUTF();
                            Alerts.instance.show(title, body, severity != 0);
                            break;
                        }
                        case 5:
                            if (((MenuScreen)BaseCanvas.getScreen()) != null) {
                                TextPopup.showPopup(message.input().readUTF());
                            }
                            break;
                        case 10: {
                            int eventCount = message.input().readInt();
                            for (int i = 0; i < eventCount; i++) {
                                int eventId = message.input().readInt();
                                message.input().readUTF();
                                int eventType = message.input().readInt();
                                long startTime = message.input().readLong();
                                long endTime = message.input().readLong();
                                String announcement= message.input().readUTF();
                                message.input().readUTF();
                                message.input().readUTF();
                                message.input().readInt();
                                message.input().readInt();
                                if (eventType == 0) {
                                	EventScheduler event = new EventScheduler(eventId, startTime, (int)endTime, announcement);
                                    EventScheduler.add(event);
                                }
                            }
                            EventScheduler.save();
                        }
                            break;
                        default:
                            return;
                    }
                    return;

                case 100: {
                    String easterMsgEvent = "";
                    try {
                    	easterMsgEvent = message.input().readUTF();
        			} catch (IOException e) {
        				easterMsgEvent = Strings.get(272);
        			}
                    Dialog.hasSelectable();
                    Dialog.showMessage(easterMsgEvent);
                    break;
                }
                case 108:
                    GameActions.handleMessage(message);
                    break;

                case 122:
                    Strings.handleMessage(message);
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Called when the associated connection is closed.
     */
    public final void resetState() {
        EventHandler.reset();
        app.event.core.Formatter.clear();
    	EventHandler.clearEvents();
    	EventHandler.stop();
    	EventHandler.init();
    	AreaUtil.clear();
    	MessageScreen.clearAllLists();
    	UiHelper.reset();
    	PopupQueue.pending.removeAllElements();
    	EventHandler.clearTimers();
    	Alerts.clear();
    	BattleController.reset();
    }

    /**
     * Called when the connection encounters an error.
     */
    public final void onError() {
    }

    public final void wakeWaiters() {
    }
}
