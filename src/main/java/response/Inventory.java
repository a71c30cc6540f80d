package response;

import app.base.BaseEntity;
import app.annotation.SerializedName;
import java.util.List;

public class Inventory extends BaseEntity<Inventory.Table> 
{
    public static class Table {
        @SerializedName("b934543e43524e7b" +
                "-237290424")
        public List<Row> rows;
    }

    public static class Row {
        @SerializedName("c1760af1" +
                "5c262dc8" +
                "-237290424")
        public int id;

        @SerializedName("2de0ad5f13588f0a" +
                "-237290424")
        public int rank;
    }
}
