/*
 * Lets a fragment append its own guide steps to a shared list.
 */
package com.torrovel.activitys.main;

import com.ui.guideview.command.CommandBean;

import java.util.List;

public interface IPrompt {
    void prompt(List<CommandBean> list);
}
