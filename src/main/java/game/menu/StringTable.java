package game.menu;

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
        TEXTS[246] = "Thông báo";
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
        TEXTS[274] = "Hộp thư";
        TEXTS[275] = "Tin từ bạn bè";
        TEXTS[276] = "Hoạt động";
        TEXTS[277] = "Menu";
        TEXTS[278] = "Diễn đàn";
        TEXTS[279] = "Lời mời kết bạn";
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
}
