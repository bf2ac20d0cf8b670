/*
 * Supplies pages of competitions for the list fragment. type picks which of three service queries
 * fetches a page, each asking for 20 items of the requested page number. The call's outcome goes
 * straight to the given callback.
 */
package com.selritra.app.view.competition.list;

import com.selritra.app.bean.Page;
import com.selritra.app.bean.reponse.Competition;
import com.selritra.app.net.ApiCallBack;
import com.selritra.app.net.NetHelper;
import com.selritra.app.view.competition.PageViewModel;

public class CompetitionListViewModel extends PageViewModel<Competition> {
    String type = JOIN;
    public static final String JOIN = "join";
    public static final String CREATE = "create";
    public static final String ING = "ing";


    @Override
    public void getPage(int page, ApiCallBack<Page<Competition>> callBack) {
        // Any other value of type starts no request, so the callback is never called for that
        // page.
        switch (type) {
            case JOIN:
                NetHelper.getInstance().competitionService.getJoindList(20, page, true).enqueue(callBack);
                break;
            case CREATE:
                NetHelper.getInstance().competitionService.getCreatedList(20, page, true).enqueue(callBack);
                break;
            case ING:
                NetHelper.getInstance().competitionService.getInprogressList(20, page, true).enqueue(callBack);
                break;
        }
    }
}
