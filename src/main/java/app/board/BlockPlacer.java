/*
 * Builds a 4x4 board from the first 16 item slots, marking a cell when its slot is flagged, its
 * item is not hidden and its icon id is 56 or 57. It then overwrites marked rectangles in the
 * public grid with pattern values. The raw marks are kept in lastGrid and the stamped board in
 * cachedGrid. A later call with identical marks just copies the cached board back instead of
 * fitting again.
 */
package app.board;

public final class BlockPlacer {

    /**
     * Cells hold 0 or 1 after marking, and values of 2 or more where a pattern was stamped.
     */
    public static int[][] grid = new int[4][4];
    private static int[][] lastGrid = new int[4][4];
    private static int[][] cachedGrid = new int[4][4];

    private static int[][] shapeSizes;
    private static int[][][] shapeCells;

    static {
        // Rows and columns of each pattern, ordered by non-increasing area (16 down to 4), so a
        // bigger rectangle claims cells before smaller ones are tried.
        int[][] sizes = { {4,4}, {3,4}, {4,3}, {3,3}, {2,4}, {4,2}, {2,3}, {3,2}, {2,2} };
        shapeSizes = sizes;

        int[][][] cells = {
            {{2,3,3,4},{5,6,6,7},{5,6,6,7},{8,9,9,10}},
            {{2,3,3,4},{5,6,6,7},{8,9,9,10}},
            {{2,3,4},{5,6,7},{5,6,7},{8,9,10}},
            {{2,3,4},{5,6,7},{8,9,10}},
            {{2,3,3,4},{8,9,9,10}},
            {{2,4},{5,7},{5,7},{8,10}},
            {{2,3,4},{8,9,10}},
            {{2,4},{5,7},{8,10}},
            {{2,4},{8,10}}
        };
        shapeCells = cells;
    }

    public BlockPlacer() {
    }

    // Marks the slots holding item 56 or 57, then stamps every fully marked rectangle
    // with its tile pattern; the last result is reused while the marks stay the same.
    public static void fitShapes() {
        int count = ItemList.getInstance().count;
        int idx;

        for (idx = 0; idx < count && idx < 16; ++idx) {
            // Slots map row-major, so slot 6 lands in row 1, column 2.
            int row = idx >> 2;
            int col = idx % 4;
            grid[row][col] = 0;
            TimedItem item;
            if (ItemList.getInstance().flags[idx] && !ImageCache.isHidden(item = ItemList.getInstance().getItem(idx))
                    && (item.iconId == 56 || item.iconId == 57)) {
                grid[row][col] = 1;
            }
        }

        // Stays true only when every cell equals the marks saved by the previous call.
        boolean pushed = true;
        int r;
        int c;
        for (idx = 0; idx < 4; ++idx) {
            for (int i = 0; i < 4; ++i) {
                if (grid[idx][i] != lastGrid[idx][i]) {
                    pushed = false;
                    break;
                }
            }
        }

        if (!pushed) {
            for (r = 0; r < 4; ++r) {
                // The raw marks are saved before stamping, so the next comparison is against marks
                // and not against pattern values.
                System.arraycopy(grid[r], 0, lastGrid[r], 0, 4);
            }

            // Every pattern value is 2 or more, so stamped cells no longer equal 1 and no later
            // rectangle can overlap them. For example, six marks filling rows 0-1 and columns 0-2
            // fail every larger shape and match the 2x3 shape at the top-left corner.
            for (r = 0; r < 9; ++r) {
                for (c = 0; c < 5 - shapeSizes[r][0]; ++c) {
                    for (idx = 0; idx < 5 - shapeSizes[r][1]; ++idx) {
                        int shapeH = shapeSizes[r][0];
                        int shapeW = shapeSizes[r][1];
                        int ok = 1;

                        for (int startRow = c; startRow < c + shapeH; ++startRow) {
                            for (int startCol = idx; startCol < idx + shapeW; ++startCol) {
                                if (grid[startRow][startCol] == 0 || grid[startRow][startCol] != 1) {
                                    ok = 0;
                                    break;
                                }
                            }

                            if (ok == 0) {
                                break;
                            }
                        }

                        if (ok != 0) {
                            int shapeIdx = r;
                            int startCol = idx;
                            int startRow = c;

                            for (int i = 0; i < shapeSizes[shapeIdx][0]; ++i) {
                                System.arraycopy(shapeCells[shapeIdx][i], 0, grid[i + startRow], startCol, shapeSizes[shapeIdx][1]);
                            }
                        }
                    }
                }
            }

            for (r = 0; r < 4; ++r) {
                System.arraycopy(grid[r], 0, cachedGrid[r], 0, 4);
            }
        } else {
            for (r = 0; r < 4; ++r) {
                System.arraycopy(cachedGrid[r], 0, grid[r], 0, 4);
            }
        }

    }
}
