package response;

import app.base.BaseEntity;
import app.annotation.SerializedName;

public class Event extends BaseEntity<Event.Timing> 
{
    public static class Timing {
        @SerializedName("e214d18e4ffccce1" +
                "-237290424")
        public int time;

    }
}
