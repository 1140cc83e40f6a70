/*
 * Routes each incoming packet by its type to dialogs, banners, alerts, text dialogs, the event
 * schedule or the string table, and forwards types 108 and 122 whole to GameCommands and
 * StringTable. Fields are read from message.input() in the order the packet carries them, and a
 * subtype byte follows the type for 20, 121 and 45. Any exception thrown while dispatching is
 * caught and dropped, so a malformed packet just ends handling. One shared instance comes from
 * getInstance, and resetState clears caches, the session and the battle screen when the connection
 * closes.
 */
package app.net.handler;

import app.farm.GameCommands;
import game.battle.BattleScreen;
import app.event.core.EventScheduler;
import game.menu.StringTable;
import app.ui.MainController;
import app.chat.ui.TextDialog;

import java.io.IOException;

import vn.me.network.Packet;
import app.ui2.Dialog;
import app.ui2.Screen;
import app.contract.Listener;

/**
 * Processes server responses: dialogs, notices, alerts, event schedules and forwarded game messages.
 */
public final class GameMessageHandler {

    /**
     * Created on the first getInstance call and returned unchanged on every later call.
     */
    private static GameMessageHandler instance;
    public static Listener screenHandler;

    public static GameMessageHandler getInstance() {
        if (instance == null) {
            instance = new GameMessageHandler();
        }
        return instance;
    }

    /* Dispatches an incoming message based on its command type. */
    public final void handleMessage(Packet message) {
        try {
            // Packet types with no case here pass through the switch and nothing is done.
            switch (message.type) {
                case 20:
                case 121: {
                    // Subtypes 5, 7 and 8 and subtypes 6 and 9 are handled the same way; any other
                    // subtype reads only this byte.
                    switch (message.input().readByte()) {
                        case 5:
                        case 7:
                        case 8: {
                            Dialog.dismissTopPrompt();
                            // The boolean has to be read before the string because that is their
                            // order in the packet.
                            final boolean plain = message.input().readBoolean();
                            String text = message.input().readUTF();
                            // A true flag shows an ordinary dialog; a false flag shows a warning
                            // that is then made persistent and dismissable.
                            if(plain) {
                            	Dialog.show(text);
                            } else {
                            	Dialog.showWarning(text);
                        		// Reads Screen.activeDialog right after showWarning, which relies
                        		// on showWarning having made the warning the active dialog.
                        		Dialog currentDialog = Screen.activeDialog;
                        		currentDialog.persistent  = true;
                    			currentDialog.dismissable = true;	
                            }
                            break;
                        }
                        case 6:
                        case 9: {
                            Dialog.dismissTopPrompt();
                            final boolean plain = message.input().readBoolean();
                            String text = message.input().readUTF();
                            if(plain) {
                            	Dialog.show(text);
                            } else {
                            	Dialog.showWarning(text);
                            	Dialog currentDialog = Screen.activeDialog;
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
                            Dialog.dismissTopPrompt();
                            // A nonzero flag makes the shown dialog persistent and dismissable;
                            // the null check covers the case where no dialog became active.
                            byte modeFlag = message.input().readByte();
                            Dialog.show(message.input().readUTF());
                            if (modeFlag != 0 && Screen.activeDialog != null) {
                                Dialog currentDialog = Screen.activeDialog;
                                currentDialog.persistent = true;
                                currentDialog.dismissable = true;
                            }
                            break;
                        }
                        case 1: {
                            Screen.showBanner(message.input().readUTF());
                            break;
                        }
                        case 2: {
                            byte severity = message.input().readByte();
                            String title = message.input().readUTF();
                            String body = message.input().readUTF();
                            // A nonzero severity byte becomes the true third argument.
                            MainController.instance.show(title, body, severity != 0);
                            break;
                        }
                        case 5:
                            // The text is read and shown only while app.core.Screen.current is
                            // set.
                            if (app.core.Screen.current != null) {
                                TextDialog.showDialog(message.input().readUTF());
                            }
                            break;
                        case 10: {
                            // Each record has a fixed layout, so the fields that are not kept are
                            // still read to move the stream on to the next record.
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
                                // Only records of type 0 are scheduled; the duration is endTime
                                // minus startTime cast to int, e.g. start 1000 and end 4600 give
                                // 3600.
                                if (eventType == 0) {
                                	EventScheduler event = new EventScheduler(eventId, startTime, (int)(endTime - startTime), announcement);
                                    EventScheduler.add(event);
                                }
                            }
                            // Saved once after the loop, including when the count is zero or
                            // negative and no record was read.
                            EventScheduler.save();
                        }
                            break;
                        default:
                            return;
                    }
                    return;

                case 100: {
                    String text = "";
                    try {
                    	// If the text cannot be read, string 272 from StringTable is shown
                    	// instead, so a dialog still appears.
                    	text = message.input().readUTF();
        			} catch (IOException e) {
        				text = StringTable.get(272);
        			}
                    Dialog.dismissTopPrompt();
                    Dialog.show(text);
                    break;
                }
                case 108:
                    GameCommands.handleMessage(message);
                    break;

                case 122:
                    StringTable.handleMessage(message);
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Called when the associated connection is closed.
     */
    public final void resetState() {
        // Clears cached data, then the session, then unloads the battle screen.
        MainController.clearAllCaches();
    	MainController.clearSession();
    	BattleScreen.unload();
    }

    /**
     * Called when the connection encounters an error.
     */
    public final void onError() {
    }

    public final void wakeWaiters() {
    }
}
