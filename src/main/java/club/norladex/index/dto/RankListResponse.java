/*
 * Paged ranking response: data holds a page count and a list of Rank rows, each with a point
 * total, a position, a time string and a username.
 */
package club.norladex.index.dto;

import java.util.List;

public class RankListResponse extends BaseResponse {
    public Data data;

    /**
     * Non-static inner class, so each Data keeps a reference to its enclosing RankListResponse;
     * ranks stays null until set.
     */
    public class Data {
        public int page_count;
        public List<Rank> ranks;

        public int getPage_count() {
            return page_count;
        }

        public List<Rank> getRanks() {
            return ranks;
        }

        public void setPage_count(int page_count) {
            this.page_count = page_count;
        }

        public void setRanks(List<Rank> ranks) {
            this.ranks = ranks;
        }
    }

    /**
     * Also a non-static inner class; position is stored as given and is not worked out from point
     * order here.
     */
    public class Rank {
        public int point;
        public int position;

        public String time;

        public String username;

        public int getPoint() {
            return point;
        }

        public int getPosition() {
            return position;
        }

        public String getTime() {
            return time;
        }

        public String getUsername() {
            return username;
        }

        public void setPoint(int point) {
            this.point = point;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }
}
