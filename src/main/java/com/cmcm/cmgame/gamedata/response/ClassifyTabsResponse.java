package com.cmcm.cmgame.gamedata.response;

import com.cmcm.cmgame.gamedata.bean.CmGameClassifyTabsInfo;

/**
 * Answer of get_style3_tabs.
 */
public class ClassifyTabsResponse {
    private ResponseStatus status;
    private CmGameClassifyTabsInfo data;

    public boolean isSuccess() {
        return status != null && status.getRet() == 0;
    }

    public ResponseStatus getStatus() {
        return status;
    }

    public CmGameClassifyTabsInfo getData() {
        return data;
    }
}
