/*
 * Tells DiffUtil how two flattened node lists differ. Nodes count as the same item when their uuid
 * strings match, so a node that moved is seen as a move. Their contents count as unchanged when
 * the last-played flag matches, which means only flag changes produce a payload.
 */
package com.cmcm.cmgame.gamedata;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.util.DiffUtil;
import android.text.TextUtils;

import com.cmcm.cmgame.gamedata.bean.GameClassifyNode;

import java.util.List;

public class NodeDiffCallback extends DiffUtil.Callback {

    private List<GameClassifyNode> oldList;
    private List<GameClassifyNode> newList;

    public NodeDiffCallback(List<GameClassifyNode> oldList, List<GameClassifyNode> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        // A null list counts as empty, so a diff against null reports pure inserts or removals.
        if (oldList != null) {
            return oldList.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getNewListSize() {
        if (newList != null) {
            return newList.size();
        } else {
            return 0;
        }
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        GameClassifyNode oldNode = oldList.get(oldItemPosition);
        GameClassifyNode newNode = newList.get(newItemPosition);
        // Build gives each node a random uuid that survives moves and Gson copies, so a node keeps
        // its identity across refreshes.
        return TextUtils.equals(oldNode.getUuid(), newNode.getUuid());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        GameClassifyNode oldNode = oldList.get(oldItemPosition);
        GameClassifyNode newNode = newList.get(newItemPosition);
        return oldNode.isLastPlayed() == newNode.isLastPlayed();
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // The payload depends only on the new node's flag, since that flag is the only content
        // compared.
        GameClassifyNode newNode = newList.get(newItemPosition);

        Bundle diffBundle = new Bundle();
        // 1 means the new node is marked last played; -1 means it is not.
        diffBundle.putInt("key_show_last_play_game", newNode.isLastPlayed() ? 1 : -1);
        return diffBundle;
    }
}
