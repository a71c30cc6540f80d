package response;

import api.ApiRequest;

public class Export extends ApiRequest<Export.ExportDetail> 
{
    public static class ExportDetail extends AdEventTracker.Detail
    {
    }
}
