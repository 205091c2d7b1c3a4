package me.garbevo.money.ui;

import android.view.View;

/**
 * Toolbar contract for a web page host: buttons, the click listener, the web view container and
 * the load progress.
 */
public interface WebViewToolBar {
    /**
     * 设置标题栏标题
     *
     * @param text
     */
    void setTitle(String text);

    /**
     * 设置返回按钮
     *
     * @param text
     * @param drawableId 图标Id
     * @return 返回按钮
     */
    View setBackBtn(String text, int drawableId);

    /**
     * 设置关闭按钮
     *
     * @param text
     * @param drawableId 图标Id
     * @return 关闭按钮
     */
    View setCloseBtn(String text, int drawableId);

    /**
     * 添加标题栏按钮
     *
     * @param actionItem
     * @return 按钮
     */
    View addActionItem(ActionItem actionItem);

    /**
     * 添加标题栏单击事件
     *
     * @param onToolBarClickListener
     */
    void addOnToolBarClickListener(OnToolBarClickListener onToolBarClickListener);

    /**
     * 加载web
     * @param view
     */
    void addWebView(View view);

    /**
     * 更新进度
     * @param newProgress
     */
    void setProgress(int newProgress);

    /**
     * 按钮点击事件
     */
    public interface OnToolBarClickListener {

        /**
         * 标题栏功能按钮单击事件
         *
         * @param actionItem 按钮实例
         * @param v          控件实例
         */
        void onActionItemClick(ActionItem actionItem, View v);
    }

    /**
     * Action Item
     */
    public class ActionItem {
        /**
         * These flags are static but not final, so any code can reassign them. They identify the
         * built-in buttons: back is 1, refresh is 2, close is 0.
         */
        public static int BACK_FLAG = 1;
        public static int REFRESH_FLAG = 2;
        /**
         * Left at the int default of 0.
         */
        public static int CLOSE_FLAG;
        /**
         * -1 marks an item with no icon.
         */
        public static int NO_RES = -1;

        /**
         * @param text  文字
         * @param resId 图标ID
         * @param flag  标志位,其它按钮可自定义
         */
        public ActionItem(String text, int resId, int flag) {
            this.text = text;
            this.resId = resId;
            this.flag = flag;
        }

        /**
         * Leaves text null and resId and flag at 0, which equals CLOSE_FLAG.
         */
        public ActionItem() {

        }

        public String text;//按钮文字
        public int resId;//图标资源ID
        public int flag;//标志
    }

}
