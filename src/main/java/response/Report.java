package response;

import app.base.BaseEntity;
import app.annotation.SerializedName;

public class Report extends BaseEntity<Report.Summary> 
{
    public static class Summary {
        @SerializedName("94b80a996da15061" +
                "-237290424")
        public int status;

        @SerializedName("2e70e66a854a27f95fdb84341a0090f6" +
                "-237290424")
        public PurchaseResponse.PurchaseItem detail;
    }
}
