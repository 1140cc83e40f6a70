package game.menu;

import app.farm.GameCommands;
import app.farm.ThumbItem;
import app.ui.MainController;
import app.ui3.Command2;

import vn.me.network.Packet;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * The UI text table, indexed by the ids the screens use (0..580); unused ids stay empty.
 */
public final class StringTable {
    private static final String[] TEXTS = new String[581];

    static {
        TEXTS[0] = "Giá";
        TEXTS[10] = "Chọn";
        TEXTS[11] = "Đóng";
        TEXTS[15] = "Thoát";
        TEXTS[18] = "Nhập lại mật khẩu";
        TEXTS[23] = "Bạn bè";
        TEXTS[24] = "Sự kiện";
        TEXTS[25] = "Nạp tiền";
        TEXTS[27] = "Đọc";
        TEXTS[28] = "Mua";
        TEXTS[30] = "Bạn có muốn mở liên kết này?";
        TEXTS[37] = "Tùy chọn";
        TEXTS[46] = "Hủy";
        TEXTS[48] = "Đang quay, xin chờ!";
        TEXTS[53] = "Đến thăm";
        TEXTS[54] = "Kết bạn";
        TEXTS[57] = "Số lượng";
        TEXTS[58] = "Kết bạn với"; // followed by " " + name
        TEXTS[59] = "Đồng ý";
        TEXTS[60] = "Về nhà";
        TEXTS[62] = "Đổi mật khẩu";
        TEXTS[63] = "Xem hồ sơ";
        TEXTS[65] = "Nhắn tin";
        TEXTS[66] = "Gửi";
        TEXTS[67] = "Gửi";
        TEXTS[70] = "Tặng quà";
        TEXTS[76] = "Nói";
        TEXTS[79] = "Thông tin";
        TEXTS[80] = "+"; // prefix of a won amount, e.g. "+500"
        TEXTS[82] = "Không thể kết nối tới máy chủ.";
        TEXTS[84] = "xu";
        TEXTS[86] = "Bạn có muốn thoát không?";
        TEXTS[126] = "Cây trồng";
        TEXTS[127] = "Vật nuôi";
        TEXTS[128] = "Vật phẩm";
        TEXTS[138] = "Danh sách trống";
        TEXTS[140] = "Vào";
        TEXTS[164] = "Đang gửi yêu cầu...";
        TEXTS[166] = "Tin nhắn";
        TEXTS[167] = "Làm mới";
        TEXTS[169] = "Hủy kết bạn";
        TEXTS[178] = "Tải lại";
        TEXTS[187] = "Soạn "; // SMS syntax: "Soạn " + code + ProviderId + " gửi tới " + number
        TEXTS[188] = " gửi tới ";
        TEXTS[189] = "cfg"; // record-store name suffix: "<id>.cfg"
        TEXTS[190] = "sel"; // record-store name suffix: "<id>.sel"
        TEXTS[202] = "Không có tin nhắn nào.";
        TEXTS[207] = "Đang gửi tin nhắn...";
        TEXTS[208] = "Chưa hỗ trợ hình thức này.";
        TEXTS[210] = "Gửi tin nhắn thành công!";
        TEXTS[211] = "Gửi tin nhắn thất bại!";
        TEXTS[212] = "Nam";
        TEXTS[213] = "Nữ";
        TEXTS[215] = "Vật phẩm không hợp giới tính.";
        TEXTS[222] = "Gửi tin nhắn";
        TEXTS[225] = "Bạn có chắc muốn mua?";
        TEXTS[226] = "Quay lại";
        TEXTS[228] = "Chọn giới tính";
        TEXTS[229] = "Tìm bạn";
        TEXTS[231] = "Đặt lại";
        TEXTS[233] = "Mật khẩu nhập lại không khớp!";
        TEXTS[234] = "Mật khẩu cũ";
        TEXTS[235] = "Mật khẩu mới";
        TEXTS[236] = "Đổi mật khẩu";
        TEXTS[237] = "Bạn muốn tắt chức năng này?";
        TEXTS[238] = "Bạn muốn bật chức năng này?";
        TEXTS[239] = "Đã đặt lại.";
        TEXTS[241] = "Trang sau";
        TEXTS[242] = "Trang trước";
        TEXTS[243] = "Nhập tên nhân vật";
        TEXTS[245] = "Chấp nhận";
        TEXTS[246] = "Hộp thư";
        TEXTS[247] = "Xem";
        TEXTS[249] = "Đánh dấu";
        TEXTS[251] = "lượng";
        TEXTS[252] = "Nạp bằng mã thẻ";
        TEXTS[253] = "Nạp bằng thẻ cào";
        TEXTS[254] = "Tháo ra";
        TEXTS[255] = "Sử dụng";
        TEXTS[256] = "Thử";
        TEXTS[257] = "Bạn có muốn lưu thay đổi?";
        TEXTS[258] = "Xóa";
        TEXTS[266] = "Tên nhân vật";
        TEXTS[267] = "Hủy kết bạn với"; // followed by " " + name + "?"
        TEXTS[271] = "Trang"; // followed by "-" + page number
        TEXTS[272] = "Có lỗi xảy ra.";
        TEXTS[273] = "Chọn tất cả";
        TEXTS[274] = "Thông báo";
        TEXTS[275] = "Lời mời kết bạn";
        TEXTS[276] = "Hoạt động";
        TEXTS[277] = "Menu";
        TEXTS[278] = "Diễn đàn";
        TEXTS[279] = "Tin từ bạn bè";
        TEXTS[280] = "Danh sách bạn bè";
        TEXTS[281] = "Bỏ đánh dấu";
        TEXTS[282] = "Đánh dấu";
        TEXTS[284] = "Đồ đạc";
        TEXTS[285] = "Hành trang";
        TEXTS[286] = "Dọn nhà";
        TEXTS[291] = "Đã tắt.";
        TEXTS[294] = "Cập nhật";
        TEXTS[296] = "Hãy nhập đầy đủ thông tin!";
        TEXTS[302] = "Tải về";
        TEXTS[307] = "Trợ giúp";
        TEXTS[310] = "Cài đặt";
        TEXTS[311] = "Chọn người nhận";
        TEXTS[312] = "Xóa tin";
        TEXTS[313] = "Từ chối";
        TEXTS[317] = "Độ bền";
        TEXTS[318] = "Vĩnh viễn";
        TEXTS[319] = "Về nhà";
        TEXTS[320] = "Nông trại";
        TEXTS[321] = "Khu phố";
        TEXTS[322] = "Đấu trường";
        TEXTS[323] = "Cửa hàng";
        TEXTS[325] = "Bạn có muốn về nhà không?";
        TEXTS[327] = "Ghé thăm";
        TEXTS[337] = "Mở";
        TEXTS[350] = "Đã bật.";
        TEXTS[352] = "Giới tính";
        TEXTS[353] = "Thuộc tính";
        TEXTS[354] = "Mô tả";
        TEXTS[355] = "Chức năng đang được phát triển.";
        TEXTS[363] = "Đang tải thông tin...";
        TEXTS[387] = "Đang gửi dữ liệu...";
        TEXTS[499] = "Đã gửi yêu cầu.";
        TEXTS[501] = "Khu vui chơi";
        TEXTS[506] = "Bạn chưa nhập nội dung!";
        TEXTS[508] = "Nhập số phòng";
        TEXTS[509] = "Người chơi ở phòng"; // followed by " " + room number
        TEXTS[510] = "Danh sách";
        TEXTS[514] = "Đấu đơn";
        TEXTS[523] = "Quay";
        TEXTS[524] = "Đặt cược";
        TEXTS[525] = "Bạn chưa đặt cược!";
        TEXTS[526] = "Vòng quay may mắn";
        TEXTS[527] = "Chưa đặt cược";
        TEXTS[528] = "Bạn đã thắng!";
        TEXTS[529] = "Chúc may mắn lần sau!";
        TEXTS[530] = "Bạn đã thua!";
        TEXTS[531] = "Đấu đội";
        TEXTS[532] = "Nhà cái";
        TEXTS[533] = "Tham gia";
        TEXTS[534] = "Quay tiếp";
        TEXTS[536] = "Còn trống";
        TEXTS[537] = "Đăng ký";
        TEXTS[542] = "Vào lại";
        TEXTS[547] = "Vật phẩm trang trí";
        TEXTS[550] = "Đồ vật";
        TEXTS[551] = "Người chơi";
        TEXTS[552] = "Đang kết nối, xin chờ...";
        TEXTS[553] = "Không tải được danh sách máy chủ.";
        TEXTS[555] = "Chat";
        TEXTS[556] = "Rời khỏi đây";
        TEXTS[563] = "Cây trồng";
        TEXTS[564] = "Vật nuôi";
        TEXTS[565] = "Công trình";
        TEXTS[573] = "Khác";
        TEXTS[574] = "Mở cửa nhà";
        TEXTS[575] = "Khóa cửa nhà";
        TEXTS[576] = "Danh sách đồ vật";
        TEXTS[577] = "Tất cả đồ vật";
        TEXTS[578] = "Bạn có muốn đăng ký không?";
        TEXTS[580] = "Thử lại";
    }

    public static String get(int id) {
        if (id < 0 || id >= TEXTS.length || TEXTS[id] == null) {
            return "";
        }
        return TEXTS[id];
    }

    public static String getString(int id) {
        return get(id);
    }

    // Requests to the game server. Each is message 108 (or 122 for server pages) that starts with
    // {module, action}: 5 mail, 6 buddies, 7 shop and items, 8 profiles, 12 chat.

    private static Packet begin(int type, int module, int action) {
        Packet msg = new Packet(type);
        msg.writeByte(module);
        msg.writeByte(action);
        return msg;
    }

    private static void send(Packet msg) {
        GameCommands.NetworkSender.send(msg);
        msg.close();
    }

    /**
     * One page of a mail tab (0..4) from offset on.
     */
    public static void openMenu(byte tab, int offset) {
        Packet msg = begin(108, 5, 1);
        msg.writeByte(tab);
        msg.writeInt(offset);
        send(msg);
    }

    /**
     * A message to the player with this id.
     */
    public static void sendMessage(int playerId, String text) {
        Packet msg = begin(108, 5, 2);
        msg.writeInt(playerId);
        msg.writeString(text);
        send(msg);
    }

    /**
     * Marks these mails read: their count, then each id.
     */
    public static void markRead(app.ui.item.MenuItem[] entries) {
        Packet msg = begin(108, 5, 4);
        msg.writeInt(entries.length);
        for (int i = 0; i < entries.length; i++) {
            msg.writeInt(entries[i].id);
        }
        send(msg);
    }

    /**
     * A message to the player with this name.
     */
    public static void sendMessage(String name, String text) {
        Packet msg = begin(108, 5, 3);
        msg.writeString(name);
        msg.writeString(text);
        send(msg);
    }

    /**
     * One page of the buddy list, 21 rows from offset on; a 21st row tells that a next page exists.
     */
    public static void requestBuddies(int playerId, int offset) {
        Packet msg = begin(108, 6, 1);
        msg.writeInt(playerId);
        msg.writeInt(offset);
        send(msg);
    }

    public static void openBuddy(int buddyId) {
        Packet msg = begin(108, 6, 2);
        msg.writeInt(buddyId);
        send(msg);
    }

    public static void deleteBuddy(int buddyId) {
        Packet msg = begin(108, 6, 3);
        msg.writeInt(buddyId);
        send(msg);
    }

    public static void viewBuddy(int buddyId) {
        Packet msg = begin(108, 6, 4);
        msg.writeInt(buddyId);
        send(msg);
    }

    /**
     * A friend request to the player with this name.
     */
    public static void addFriend(String name) {
        Packet msg = begin(108, 6, 5);
        msg.writeString(name);
        send(msg);
    }

    public static void acceptRequest(int playerId) {
        Packet msg = begin(108, 6, 6);
        msg.writeInt(playerId);
        send(msg);
    }

    /**
     * {6, 7} is taken by BuddyScreen's code 14.
     */
    public static void declineRequest(int playerId) {
        Packet msg = begin(108, 6, 8);
        msg.writeInt(playerId);
        send(msg);
    }

    /**
     * The layout of BuddyScreen's code 18: index, label and info of each buddy, to the end.
     */
    public static void saveBuddies(ThumbItem[] buddies) {
        Packet msg = begin(108, 6, 15);
        for (int i = 0; i < buddies.length; i++) {
            msg.writeInt(buddies[i].index);
            msg.writeString(buddies[i].label);
            msg.writeString(buddies[i].info);
        }
        send(msg);
    }

    /**
     * Opens the shop with this id, as area 5 opens the shop with {7, 1}.
     */
    public static void openShop(byte shopId) {
        Packet msg = begin(108, 7, 1);
        msg.writeByte(shopId);
        send(msg);
    }

    /**
     * Puts on the items with these keys: their count, then each key.
     */
    public static void useItems(String[] keys) {
        Packet msg = begin(108, 7, 3);
        msg.writeInt(keys.length);
        for (int i = 0; i < keys.length; i++) {
            msg.writeString(keys[i]);
        }
        send(msg);
    }

    public static void destroyItem(String key) {
        Packet msg = begin(108, 7, 4);
        msg.writeString(key);
        send(msg);
    }

    /**
     * The player's items again.
     */
    public static void reload() {
        send(begin(108, 7, 6));
    }

    public static void deleteItem(int index) {
        Packet msg = begin(108, 8, 2);
        msg.writeInt(index);
        send(msg);
    }

    /**
     * The list of profiles; it comes back to MainController.showList.
     */
    public static void clearItems() {
        send(begin(108, 8, 3));
    }

    /**
     * Drops these profiles: their count, then each index.
     */
    public static void removeProfiles(ThumbItem[] items) {
        Packet msg = begin(108, 8, 4);
        msg.writeInt(items.length);
        for (int i = 0; i < items.length; i++) {
            msg.writeInt(items[i].index);
        }
        send(msg);
    }

    /**
     * The profile of this player.
     */
    public static void select(int index) {
        Packet msg = begin(108, 8, 5);
        msg.writeInt(index);
        send(msg);
    }

    public static void requestProfile(int playerId) {
        Packet msg = begin(108, 8, 9);
        msg.writeInt(playerId);
        send(msg);
    }

    /**
     * The worn items of the form with this id; they come back as {id, items} to
     * MainController.callback.
     */
    public static void requestWornItems(int formId) {
        Packet msg = begin(108, 8, 8);
        msg.writeInt(formId);
        send(msg);
    }

    /**
     * A line of public chat, or private when name is "sender>receiver".
     */
    public static void sendChat(String name, String text) {
        Packet msg = begin(108, 12, 1);
        msg.writeString(name);
        msg.writeString(text);
        send(msg);
    }

    /**
     * The text typed in the mail screen's input dialog.
     */
    public static void submitInput(String text) {
        Packet msg = begin(122, 1, 3);
        msg.writeString(text);
        send(msg);
    }

    /**
     * The server page with this id (4 and 5 from the map menu).
     */
    public static void open(byte page) {
        Packet msg = begin(122, 1, 1);
        msg.writeByte(page);
        send(msg);
    }

    /**
     * Replies of message 122, the dialogs and forms the server shows, by their two leading bytes. Lines are
     * {int n, n x UTF}; an image name is fetched over the file link ("" for none); the forms send back what the user
     * fills in (DetailForm 122 {1,9}, CheckListForm 122 {2,4}, ItemMenu kind 2 108 {7,2}):
     * <pre>
     * {1, 1}  UTF image, UTF title, lines, bool persistent: a text box (showDialog)
     * {1, 2}  int id, UTF image, UTF title, lines, bool persistent, bool full screen: a form with one text field
     * {1, 3}  UTF title, lines: the player's figure over the lines (showMenuScreen)
     * {1, 4}  int n, n bytes of PNG, UTF title, lines, bool persistent: a picture box (showImageDialog)
     * {1, 5}  UTF text, UTF address, bool persistent: the offer to open an address (startDownload)
     * {2, 1}  int id, UTF title, int n, n x (UTF label, byte kind 0 text 1 digits), bool persistent: a form of fields
     * {3, 1}  byte kind, UTF title, int n, n x (int id, UTF label, UTF text, byte 1 choosable, UTF address): a list
     * </pre>
     */
    public static void handleMessage(Packet msg) {
        try {
            DataInputStream in = msg.input();
            int kind = in.readByte() << 8 | in.readByte();
            MainController screens = MainController.instance;
            app.ui2.Dialog.dismissTopPrompt();
            switch (kind) {
                case 0x101:
                    screens.showDialog(in.readUTF(), in.readUTF(), lines(in), null, null, null, in.readBoolean());
                    break;
                case 0x102:
                    screens.showTextForm(in.readInt(), in.readUTF(), in.readUTF(), lines(in), in.readBoolean(), in.readBoolean());
                    break;
                case 0x103:
                    // the figure, drawn with the avatar's images, which no map may have loaded yet (the area select)
                    app.game.sprite.PlayerSprite.loadImages();
                    screens.showMenuScreen(new Vector(), (byte) 0, in.readUTF(), lines(in), null, null, null);
                    break;
                case 0x104: {
                    byte[] png = new byte[in.readInt()];
                    in.readFully(png);
                    Image image = Image.createImage(png, 0, png.length);
                    screens.showImageDialog(image, in.readUTF(), lines(in), null, null, null, in.readBoolean());
                    break;
                }
                case 0x105:
                    screens.startDownload(in.readUTF(), in.readUTF(), in.readBoolean());
                    break;
                case 0x201: {
                    int id = in.readInt();
                    String title = in.readUTF();
                    String[] labels = new String[in.readInt()];
                    byte[] kinds = new byte[labels.length];
                    for (int i = 0; i < labels.length; i++) {
                        labels[i] = in.readUTF();
                        kinds[i] = in.readByte();
                    }
                    screens.showDataDialog(id, title, labels, kinds, in.readBoolean(), null,
                            new Command2(25, get(67), screens), Command2.cancelCommand);
                    break;
                }
                case 0x301: {
                    byte type = in.readByte();
                    String title = in.readUTF();
                    Vector items = new Vector();
                    for (int n = in.readInt(); n > 0; n--) {
                        MenuItem item = new MenuItem();
                        item.itemId = in.readInt();
                        item.label = in.readUTF();
                        item.description = in.readUTF();
                        item.pictureType = in.readByte();
                        item.extra = in.readUTF();
                        items.addElement(item);
                    }
                    screens.showPagedList(type, -1, title, items, true, false, null, null, null);
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }

    private static String[] lines(DataInputStream in) throws IOException {
        String[] lines = new String[in.readInt()];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = in.readUTF();
        }
        return lines;
    }
}
