/*
 * Shows two tag grids for the logged-in user: a draggable grid of the user's own tags and a grid
 * of the remaining tags. Loading is chained. initAfter asks for the user's tags. updateUserTag
 * fills the first grid and then asks for the rest. updateOutherTag drops tags already owned, fills
 * the second grid and installs the click handlers. The isMove flag is shared with the presenter so
 * that clicks are ignored while a tag is animating between the grids.
 */
package com.torrovel.activitys.tagmanager;

import android.view.View;
import android.widget.TextView;

import com.framework.xutils.view.annotation.ContentView;
import com.framework.xutils.view.annotation.ViewInject;
import com.torrovel.Applica;
import com.torrovel.R;
import com.torrovel.activitys.tagmanager.adapter.OutherAdapter;
import com.torrovel.activitys.tagmanager.adapter.UserTagAdapter;
import com.torrovel.beans.JsonTag;
import com.torrovel.sbase.SBaseActivity;
import com.torrovel.ui.buttom.ButtonRectangle;
import com.torrovel.ui.taggridview.DragGridView;
import com.torrovel.ui.taggridview.OtherGridView;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_tag_manager)
public class TagManagerActivity extends SBaseActivity<TagManagerPresenterImpl,TagManagerModleImpl> implements TagManagerContract.TagManagerView {

    @ViewInject(R.id.title_bar)
    View titleBar;
    @ViewInject(R.id.title_text)
    TextView title;
    @ViewInject(R.id.title_back)
    ButtonRectangle title_back;

    private final String tit="分类管理";

    @ViewInject(R.id.tag_UserGrid)
    DragGridView dragGrid;
    @ViewInject(R.id.tag_outherGrid)
    OtherGridView outherGrid;
    UserTagAdapter userAdapter;
    OutherAdapter outherAdapter;
    /**
     * Both backing lists are final and reused; each update clears and refills one of them before a
     * new adapter wraps it.
     */
    final List<JsonTag.TagBean> typeList = new ArrayList<>();
    final List<JsonTag.TagBean> outherList = new ArrayList<>();

    /**
     * The placeholder pair is replaced in initAfter with the login user id and the user type, and
     * the same array is sent with both tag requests.
     */
    Object[] params={"",""};

    @Override
    protected void initAfter() {
        setScreen(titleBar);
        params[0]= ((Applica)mApplica).getLoginUserId();
        params[1]= ((Applica)mApplica).getUserType();

        title.setText(tit);
        title_back.setOnClickListener((View v) ->{ finish(true);});
        mPresenter.getUserTag(params);
    }

    @Override
    public String[] getPermissions() {
        return new String[0];
    }

    @Override
    public UserTagAdapter getUserAdapter() {
        return userAdapter;
    }
    @Override
    public OutherAdapter getOutherAdapter() {
        return outherAdapter;
    }
    @Override
    public DragGridView getUserDridView() {
        return dragGrid;
    }

    @Override
    public OtherGridView getOutherDridView() {
        return outherGrid;
    }

    /**
     * True from the start to the end of a move animation; the presenter's click listener returns
     * early while it is set.
     */
    boolean isMove=false;
    @Override
    public void setIsMove(boolean b) {
        isMove=b;
    }
    @Override
    public boolean getIsMove() {
        return isMove;
    }

    @Override
    public void updateUserTag(List<JsonTag.TagBean> list) {
        typeList.clear();
        // With no logged-in user this list stays empty, so every fetched tag ends up in the other
        // grid.
        if(((Applica)mApplica).getLoginUser()!=null)
            typeList.addAll(list);
        userAdapter = new UserTagAdapter(this, typeList);
        dragGrid.setAdapter(userAdapter);

        // Requested only after typeList is filled, because the other list is computed by removing
        // typeList's IDs from the result.
        mPresenter.getOutherTag(params);
    }

    @Override
    public void updateOutherTag(List<JsonTag.TagBean> list) {
        outherList.clear();
        outherList.addAll(mPresenter.getNotUserList(typeList,list));
        outherAdapter = new OutherAdapter(this, outherList);
        outherGrid.setAdapter(outherAdapter);

        setItemClick();
    }


    private synchronized void setItemClick(){
        // Both adapters must exist, because a click on either grid adds the item to the opposite
        // adapter.
        if(outherAdapter==null || userAdapter==null) return;

        //直接设置点击事件
        outherGrid.setOnItemClickListener(mPresenter.getItemClick());
        dragGrid.setOnItemClickListener(mPresenter.getItemClick());
    }
}
