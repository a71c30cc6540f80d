package response;

import api.ApiRequest;
import app.annotation.SerializedName;

public class Event extends ApiRequest<Event.Timing> 
{
    public static class Timing {
        @SerializedName("e214d18e4ffccce1" +
                "-237290424")
        public int time;

    }
}
