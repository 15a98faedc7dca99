/*
 * Collects per-user usage time, in seconds, from a background thread and stores it in the local
 * database. The counters are kept in `runBean`, split into overall run time and four tab totals.
 * The tab totals only grow while counting is enabled and follow the tab set through `updateTab`.
 * `start()` first uploads and deletes any stored rows, then launches the thread. `onPause` and
 * `onResume` toggle counting, and each save adds the counters to the stored row and then resets
 * them. Counter updates, tab changes and saves all synchronize on the singleton instance.
 */
package com.torrovel.sutils;

import com.bases.BaseApplication;
import com.framework.xutils.DbManager;
import com.framework.xutils.common.AbsCallback;
import com.framework.xutils.db.sqlite.WhereBuilder;
import com.framework.xutils.ex.DbException;
import com.google.gson.Gson;
import com.torrovel.Applica;
import com.torrovel.beans.AppRunInfoBean;
import com.torrovel.configs.API;

import java.util.List;

//统计使用时间
public class AppRunInfo {
    /**
     * Lazily created singleton; all counting state lives on this one instance.
     */
    private static AppRunInfo appRunInfo;
    /**
     * Only a thread still in the NEW state is ever started, so a finished thread must be replaced
     * before counting can resume.
     */
    private Thread countThread = null;
    /**
     * 标记当前tab位置 ([0 1 2 3] 分别表示4个tap)
     */
    private int tabIndex = 0;
    /**
     * app运行信息
     */
    public AppRunInfoBean runBean;
    /**
     * 是否统计时间
     */
    private volatile boolean ifCount = true;
    /**
     * 未上传成功数
     */
    private int notUploadCount = 0;

    private AppRunInfo() {
        getNewCountThread();
    }

    /**
     * Returns the singleton and swaps in a fresh thread when the old one has terminated. Without
     * this, a later `start()` would find a non-NEW thread and never count again.
     */
    public final static AppRunInfo getInstan() {
        if (appRunInfo == null) {
            appRunInfo = new AppRunInfo();
        }

        if (appRunInfo.countThread != null
                && appRunInfo.countThread.getState() == Thread.State.TERMINATED) {
            appRunInfo.getNewCountThread();
        }

        return appRunInfo;
    }

    /**
     * 获得线程信息
     */
    private Thread getNewCountThread() {
        // `run` is synchronized on the thread object because `wait(1000)` needs that monitor.
        // `interrupt()` from `onDestroy` wakes the wait with `InterruptedException`, which ends
        // the loop.
        countThread = new Thread() {
            public synchronized void run() {
                try {
                    while (isAlive() && !isInterrupted()) {
                        try {
                            synchronized (AppRunInfo.this) {
                                // Overall run time grows every second whatever `ifCount` is;
                                // `ifCount` only gates the per-tab counters. Any exception here,
                                // such as a null `runBean` before start-up finishes, is swallowed
                                // and the tick is skipped.
                                runBean.appRunTime++;
                                if (ifCount) {
                                    updateTime();
                                }
                            }
                        } catch (Exception e) {
                        }
                        wait(1000);
                    }
                } catch (InterruptedException e) {
                    // interrupted by onDestroy(): stop counting
                }
            }
        };

        return countThread;
    }

    /**
     * 启动线程
     */
    public void start() {
        // Before the thread starts, every stored row is sent to the server. A row is deleted from
        // the database only when its upload succeeds. Counting begins once every callback has
        // finished. For example, with 3 stored rows the thread starts in the third `onFinished`,
        // whatever the results.
        ifCount = true;
        //首先保存没有保存好的
        final DbManager dbm = BaseApplication.getInstance().getDbManager();
        List<AppRunInfoBean> list = null;
        try {
            list = dbm.findAll(AppRunInfoBean.class);
        } catch (Exception e) {
        }
        if (list != null && list.size() >= 1) {
            notUploadCount = list.size();
            for (int i = 0; i < list.size(); i++) {
                API.sendCountInfo sendCountInfo = new API.sendCountInfo(new Object[]{list.get(i).toJson()});
                final WhereBuilder wh = WhereBuilder.b("userid", "=", list.get(i).userId)
                        .and("usertype", "=", list.get(i).userType);
                sendCountInfo.sendRequestPost(new AbsCallback<String>() {
                    @Override
                    public void onFinished() {
                        synchronized (AppRunInfo.this) {
                            if (getIsSucces()) {
                                try {
                                    dbm.delete(AppRunInfoBean.class, wh);
                                    // The count drops on both success and failure; otherwise a
                                    // failed upload would keep counting from ever starting.
                                    notUploadCount--;
                                } catch (DbException e) {
                                }
                            } else {
                                notUploadCount--;
                            }

                            if (notUploadCount <= 0) {
                                notUploadCount = 0;
                                // Guards against a second start when the thread is already
                                // running.
                                if (countThread.getState() == Thread.State.NEW) {
                                    runBean = getAppRunInfo();
                                    countThread.start();
                                }
                            }
                        }
                    }
                });
            }
        } else {
            if (countThread.getState() == Thread.State.NEW) {
                runBean = getAppRunInfo();
                countThread.start();
            }
        }
    }

    /**
     * 暂停计时，保存当前时间
     */
    public void onPause() {
        ifCount = false;
        // Flushes the counters into the database and zeroes them, so time is not lost if the
        // process dies while paused.
        saveRunInfo(runBean);
    }

    /**
     * 更新当前登陆用户
     */
    public synchronized void updateLogin() {
        Applica application = (Applica) BaseApplication.getInstance();
        if (runBean == null) {
            return;
        }
        // Returns early when there is no bean, when its `userId` is null, or when it is empty and
        // equal to the login user id. Otherwise the counters are saved, and `init()` rebinds
        // `runBean` to whoever is logged in now.
        if (runBean.userId == null
                || ("".equals(runBean.userId) && runBean.userId.equals(
                application.getLoginUserId()))) {
            return;
        }
        saveRunInfo(runBean);

    }

    /**
     * 恢复计时
     */
    public void onResume() {
        updateLogin();
        ifCount = true;
    }

    /**
     * 计时结束
     */
    public void onDestroy() {
        try {
            countThread.interrupt();
        } catch (Exception e) {
        }
    }

    /**
     * 更新当前tab
     *
     * @param _tabIndex
     */
    public synchronized void updateTab(int _tabIndex) {
        // Values outside 0–3 match no case in `updateTime`, so such a tab accrues no tab time.
        tabIndex = _tabIndex;
    }

    /**
     * 更新时间
     */
    private synchronized void updateTime() {
        switch (tabIndex) {
            case 0:
                runBean.tab0Time++;
                break;
            case 1:
                runBean.tab1Time++;
                break;
            case 2:
                runBean.tab2Time++;
                break;
            case 3:
                runBean.tab3Time++;
                break;
        }
    }

    /**
     * 获取最新信息
     */
    private AppRunInfoBean getDataInfo(String _userId, String _userType) {
        AppRunInfoBean info = null;
        try {
            Applica application = (Applica) BaseApplication.getInstance();
            WhereBuilder wh = WhereBuilder.b("userid", "=", _userId)
                    .and("usertype", "=", _userType);
            DbManager db = application.getDbManager();
            List<AppRunInfoBean> list = db.selector(AppRunInfoBean.class)
                    .where(wh).findAll();
            if (list != null && list.size() > 1) {
                db.delete(AppRunInfoBean.class, wh);
                list.clear();
            } else if (list != null && list.size() == 1) {
                info = new AppRunInfoBean();
                info.appRunTime = list.get(0).appRunTime;
                info.tab0Time = list.get(0).tab0Time;
                info.tab1Time = list.get(0).tab1Time;
                info.tab2Time = list.get(0).tab2Time;
                info.tab3Time = list.get(0).tab3Time;
                info.userId = list.get(0).userId;
                info.userType = list.get(0).userType;
                info.os = list.get(0).os;
            }
        } catch (DbException e) {
        }
        if (info == null) {
            info = new AppRunInfoBean();
            info.userId = _userId;
            info.userType = _userType;
        }
        return info;
    }

    /**
     * 保存信息,追加
     */
    private synchronized void saveRunInfo(AppRunInfoBean _info) {
        // Adds `_info`'s counters to the stored totals for `runBean`'s user and writes one row
        // back. The old rows are deleted first so that only one row remains. For example, stored
        // 100 plus current 30 saves 130, then `init()` zeroes `runBean`.
        try {
            if (runBean == null) return;
            DbManager db = BaseApplication.getInstance().getDbManager();
            AppRunInfoBean tmpRunBean = getDataInfo(runBean.userId, runBean.userType);
            WhereBuilder wh = WhereBuilder.b("userid", "=", runBean.userId)
                    .and("usertype", "=", runBean.userType);
            try {
                db.delete(AppRunInfoBean.class, wh);
            } catch (Exception e) {
            }

            // When the combined run time reaches `Integer.MAX_VALUE`, all five counters are pinned
            // to that value instead of being added.
            if ((tmpRunBean.appRunTime + _info.appRunTime) >= Integer.MAX_VALUE) {
                tmpRunBean.appRunTime = Integer.MAX_VALUE;
                tmpRunBean.tab0Time = Integer.MAX_VALUE;
                tmpRunBean.tab1Time = Integer.MAX_VALUE;
                tmpRunBean.tab2Time = Integer.MAX_VALUE;
                tmpRunBean.tab3Time = Integer.MAX_VALUE;
            } else {
                tmpRunBean.appRunTime += _info.appRunTime;
                tmpRunBean.tab0Time += _info.tab0Time;
                tmpRunBean.tab1Time += _info.tab1Time;
                tmpRunBean.tab2Time += _info.tab2Time;
                tmpRunBean.tab3Time += _info.tab3Time;
            }

            db.saveOrUpdate(tmpRunBean);
            db.findAll(AppRunInfoBean.class);
            init();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化
     */
    private void init() {
        // Requires `runBean` to be non-null; zeroes every counter and binds the bean to the
        // current login user and type.
        Applica application = (Applica) BaseApplication.getInstance();
        runBean.appRunTime = 0;
        runBean.tab0Time = 0;
        runBean.tab1Time = 0;
        runBean.tab2Time = 0;
        runBean.tab3Time = 0;
        runBean.userId = application.getLoginUserId();
        runBean.userType = application.getUserType();
    }

    /**
     * 获取app的运行信息
     */
    private synchronized AppRunInfoBean getAppRunInfo() {
        Applica application = (Applica) BaseApplication.getInstance();
        // `init()` needs a bean to work on. The result is then replaced by the stored totals for
        // the login user, or by an empty bean carrying that user's ids.
        runBean = new AppRunInfoBean();
        init();
        runBean = getDataInfo(application.getLoginUserId(), application.getUserType());
        return runBean;
    }

    public String toJson() {
        // Serializes whatever `runBean` currently holds, including null.
        return (new Gson()).toJson(runBean);
    }
}
