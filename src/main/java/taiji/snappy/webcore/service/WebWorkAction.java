/*
 * Base action that sends a request to overridable hook methods, chosen by its "action" and
 * "method" values. Every hook except onAction does nothing by default and returns null, and a null
 * forward becomes FORWARD_DEFAULT or FORWARD_SUCCESS depending on the step. In action(), create
 * and modify run their init hook when method is empty, their save hook when method equals
 * REQUEST_SAVE, and otherwise their action hook with the method name. Delete and batch delete fall
 * back to success; detail and export fall back to default. Any other action goes to onAction,
 * whose default throws UnknownRequestException.
 */
package taiji.snappy.webcore.service;

import taiji.snappy.webcore.WebCoreConstants;
import taiji.snappy.webcore.exception.UnknownRequestException;

/**
 * 获取,编辑,保存,删除,默认,详细,导出
 *
 */
public class WebWorkAction extends WebAction{
    /**
     * List-page template. action "query" runs onQuery for the requested page. Any other action
     * runs only onQueryInit. A String from onQuery is returned as the forward; any other result is
     * exposed as "resultPage" and the forward is "default", as it is after onQueryInit.
     */
    public String query() throws Exception{
        String action = getValues().getStringValue("action","");
        if(action.equals(WebCoreConstants.ACTION_QUERY)){
            // With no current-page value, as on a first query, onQueryInit runs before onQuery so
            // the query can start from its initial state.
            if(getValues().getObject(WebCoreConstants.CURRENT_PAGE)==null)onQueryInit();
            int currentPage = getValues().getIntValue(WebCoreConstants.CURRENT_PAGE);
            if(currentPage<=0)currentPage = 1;
            // The page size comes from the logged-in user's settings.
            Object result = onQuery(currentPage,getLoginInfo().getPageSize());
            if(result instanceof String){
                return (String)result;
            }else{
                getRequest().setAttribute("resultPage",result);
            }
        }else{
            onQueryInit();
        }
        return WebCoreConstants.FORWARD_DEFAULT;
    }

    public String action() throws Exception{
        String action = getValues().getStringValue("action","");
        String method = getValues().getStringValue("method","");
        if(action.equals(WebCoreConstants.ACTION_CREATE)){
            if(method.equals("")){
                String forward = onCreateInit();
                if(forward==null)return WebCoreConstants.FORWARD_DEFAULT;
                return forward;
            }else if(method.equals(WebCoreConstants.REQUEST_SAVE)){
                String forward = onCreateSave();
                // After a save, a null forward means FORWARD_SUCCESS rather than FORWARD_DEFAULT.
                if(forward==null)return WebCoreConstants.FORWARD_SUCCESS;
                return forward;
            }else{
                String forward = onCreateAction(method);
                if(forward==null)return WebCoreConstants.FORWARD_DEFAULT;
                return forward;
            }
        }else if(action.equals(WebCoreConstants.ACTION_MODIFY)){
            if(method.equals("")){
                String forward = onModifyInit();
                if(forward==null)return WebCoreConstants.FORWARD_DEFAULT;
                return forward;
            }else if(method.equals(WebCoreConstants.REQUEST_SAVE)){
                String forward = onModifySave();
                if(forward==null)return WebCoreConstants.FORWARD_SUCCESS;
                return forward;
            }else{
                String forward = onModifyAction(method);
                if(forward==null)return WebCoreConstants.FORWARD_DEFAULT;
                return forward;
            }
        }else if(action.equals(WebCoreConstants.ACTION_DELETE)){
            String forward = onDelete();
            if(forward==null)return WebCoreConstants.FORWARD_SUCCESS;
            return forward;
        }else if(action.equals(WebCoreConstants.ACTION_BATCH_DELETE)){
            String forward = onBatchDelete();
            if(forward==null)return WebCoreConstants.FORWARD_SUCCESS;
            return forward;
        }else if(action.equals(WebCoreConstants.ACTION_DETAIL)){
            String forward = onDetail();
            if(forward==null)return WebCoreConstants.FORWARD_DEFAULT;
            return forward;
        }else if(action.equals(WebCoreConstants.ACTION_EXPORT)){
            String forward = onExport();
            if(forward==null)return WebCoreConstants.FORWARD_DEFAULT;
            return forward;
        }else{
            // onAction's result is returned as it is, with no replacement for null.
            return onAction(action);
        }
    }

    /**
     * Hooks for subclasses to override; the defaults make every step a no-op that uses the
     * fallback forward.
     */
    public void onQueryInit() throws Exception {
    }
    public Object onQuery(int currentPage, int pageSize) throws Exception {
        return null;
    }

    public String onCreateInit() throws Exception {
        return null;
    }
    public String onCreateAction(String method) throws Exception {
        return null;
    }
    public String onCreateSave() throws Exception {
        return null;
    }

    public String onModifyInit() throws Exception {
        return null;
    }
    public String onModifyAction(String method) throws Exception {
        return null;
    }
    public String onModifySave() throws Exception {
        return null;
    }

    public String onDelete() throws Exception {
        return null;
    }
    public String onBatchDelete() throws Exception {
        return null;
    }


    public String onDetail() throws Exception {
        return null;
    }

    public String onExport() throws Exception {
        return null;
    }

    /**
     * By default any action that is not recognized is rejected.
     */
    public String onAction(String action) throws Exception {
        throw new UnknownRequestException();
    }
}
