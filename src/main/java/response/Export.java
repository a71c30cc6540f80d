package response;

import app.base.BaseEntity;
import app.mirror.MirrorManager;

public class Export extends BaseEntity<Export.ExportDetail> 
{
    public static class ExportDetail extends MirrorManager.WeightEntry
    {
    }
}
