/*
 * Builds the flat list of header and game nodes for one tab and reorders it from play history.
 * build() indexes the games by name. If the tab has no categories, every game goes into one
 * "normal" category. Otherwise each category gets a header node and up to its maximum number of
 * game nodes, looked up by name. The per-category maps plus categoryOrder form the shared state
 * that getClassifyNodes flattens, and refreshLastPlayed moves recently played games to the front
 * of their go_to category. Without a prior build(), getClassifyNodes returns an empty list and
 * refreshLastPlayed returns null.
 */
package com.cmcm.cmgame.gamedata;

import android.text.TextUtils;

import com.cmcm.cmgame.GameHistory;
import com.cmcm.cmgame.bean.PlayGameBean;
import com.cmcm.cmgame.gamedata.bean.CmGameCategoryInfo;
import com.cmcm.cmgame.gamedata.bean.CmGameClassifyTabInfo;
import com.cmcm.cmgame.gamedata.bean.GameClassifyNode;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.log.LogDispatcher;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 游戏分类的管理类
 * <p>
 * 职责：
 * 1、负责一个tab内游戏列表数据的重组
 * 2、根据用户游玩习惯的变化，调整游戏在tab内的位置
 */
public class GameClassifyManager {
    /**
     * 当前tab包含的各分类下的游戏项，key为分类id
     */
    private Map<String, List<GameClassifyNode>> categoryNodes = new HashMap<>();

    /**
     * 当前tab包含的游戏分类和最大显示数量的映射表，key为分类id
     */
    private Map<String, Integer> maxShowNumbers = new HashMap<>();

    /**
     * 分类标题，key为分类id
     */
    private Map<String, GameClassifyNode> categoryHeaders = new HashMap<>();

    /**
     * 记录分类的列表
     */
    private List<String> categoryOrder = new ArrayList<>();

    /**
     * Name-to-game index filled by indexGames and cleared on each build; when two games share a
     * name, the later one wins.
     */
    private Map<String, GameInfo> gameInfos = new HashMap<>();

    /**
     * Copied from the tab in build; refreshLastPlayed returns null without changing anything while
     * this is false.
     */
    private boolean sortLastPlay = false;
    
    /**
     * 添加普通项
     */
    private void addNode(GameClassifyNode node) {
        // The first node of a category creates its list and registers the category in
        // categoryOrder; later nodes are appended, which keeps the configured order.
        if (categoryNodes.containsKey(node.getCategoryId())) {
            List<GameClassifyNode> nodes = categoryNodes.get(node.getCategoryId());
            if (nodes != null) {
                nodes.add(node);
                categoryNodes.put(node.getCategoryId(), nodes);
            }
        } else {
            List<GameClassifyNode> nodes = new ArrayList<>();
            nodes.add(node);
            categoryNodes.put(node.getCategoryId(), nodes);

            addCategoryOrder(node);
        }
    }

    /**
     * 添加分类
     */
    private void addCategoryOrder(GameClassifyNode node) {
        // The check keeps each category id once, so categories are listed in the order their first
        // header or node arrived.
        if (!categoryOrder.contains(node.getCategoryId())) {
            categoryOrder.add(node.getCategoryId());
        }
    }

    private void putMaxShowNumber(String category, int number) {
        // Empty ids get no entry, and refreshLastPlayed treats a missing limit as no limit.
        if (!TextUtils.isEmpty(category)) {
            maxShowNumbers.put(category, number);
        }
    }

    /**
     * 添加分类标题
     */
    private void addCategoryHeader(GameClassifyNode headerNode) {
        // A second header for the same id replaces the first one but keeps the category's original
        // position in categoryOrder.
        if (categoryHeaders.containsKey(headerNode.getCategoryId())) {
            GameClassifyNode node = categoryHeaders.get(headerNode.getCategoryId());
            if (node != null) {
                categoryHeaders.put(headerNode.getCategoryId(), headerNode);
            }
        } else {
            categoryHeaders.put(headerNode.getCategoryId(), headerNode);
            addCategoryOrder(headerNode);
        }
    }

    /**
     * 获取数据
     */
    public List<GameClassifyNode> getClassifyNodes() {
        // Example: categoryOrder [A, B] yields [header A, A's items, header B, B's items], and a
        // category without a header contributes only its items. The list is new on each call, but
        // the nodes are the live objects held in the maps.
        List<GameClassifyNode> nodes = new ArrayList<>();
        for (String key : categoryOrder) {
            GameClassifyNode node = categoryHeaders.get(key);
            if (node != null) {
                nodes.add(node);
            }

            List<GameClassifyNode> currentNodes = categoryNodes.get(key);
            if (currentNodes != null) {
                nodes.addAll(currentNodes);
            }
        }

        return nodes;
    }

    /**
     * Returns null for an empty title. With no play history, it collects every item node whose
     * title matches, in HashMap iteration order. With history, it first reorders the state through
     * refreshLastPlayed, finds the header node with that title, and returns that category's games
     * in display order. It returns an empty list if sortLastPlay is off, because refreshLastPlayed
     * then returns null.
     */
    public List<GameInfo> getGamesByTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return null;
        }

        List<PlayGameBean> commonGames = GameHistory.getRecentPlayedGames();

        String category = null;
        List<GameInfo> result = new ArrayList<>();
        if (commonGames == null || commonGames.size() == 0) {
            for (Map.Entry<String, List<GameClassifyNode>> nodes : categoryNodes.entrySet()) {
                List<GameClassifyNode> curNodes = nodes.getValue();
                for (GameClassifyNode classifyNode : curNodes) {
                    // Item nodes carry their category's name as title (set in build), so this
                    // selects the games of the named category; nodes in the "normal" category have
                    // no title.
                    if (classifyNode != null && title.equals(classifyNode.getTitle())) {
                        result.add(classifyNode.getGameInfo());
                    }
                }
            }
        } else {
            List<GameClassifyNode> nodes = refreshLastPlayed(commonGames);

            if (nodes != null && nodes.size() > 0) {
                for (GameClassifyNode node : nodes) {
                    // Header nodes have no GameInfo, which is how the header is told apart from
                    // items that share its title.
                    if (node.getGameInfo() == null && title.equals(node.getTitle())) {
                        category = node.getCategoryId();
                        break;
                    }
                }

                if (!TextUtils.isEmpty(category)) {
                    for (GameClassifyNode node : nodes) {
                        if (node.getGameInfo() == null) {
                            continue;
                        } else if (category.equals(node.getCategoryId())) {
                            result.add(node.getGameInfo());
                        }
                    }
                }
            }
        }

        return result;
    }

    public GameClassifyManager build(List<GameInfo> games, CmGameClassifyTabInfo tabInfo) {
        //step_1 以游戏名建立索引
        Map<String, GameInfo> gameInfos = indexGames(games);
        // Both tabInfo and games must be non-null; games is iterated here and in indexGames.
        sortLastPlay = tabInfo.isSortLastPlay();
        //step_2 锚到每个list中的数据
        if (tabInfo.getCategories() == null || tabInfo.getCategories().size() == 0) {
            for (GameInfo game : games) {
                GameClassifyNode node = new GameClassifyNode();
                node.setGameInfo(game);
                // In this class, type 2 marks game item nodes and type 1 marks header nodes; each
                // node gets a random UUID that NodeDiffCallback uses as its identity.
                node.setType(2);
                node.setCategoryId("normal");
                node.setUuid(UUID.randomUUID().toString());
                addNode(node);
            }
        } else {
            if (tabInfo.getCategories() != null) {
                for (CmGameCategoryInfo categoryInfo : tabInfo.getCategories()) {
                    //意义：添加头部标题
                    if (!TextUtils.isEmpty(categoryInfo.getName())) {
                        GameClassifyNode node = new GameClassifyNode();
                        node.setTitle(categoryInfo.getName());
                        node.setType(1);
                        node.setCategoryId(categoryInfo.getId());
                        node.setUuid(UUID.randomUUID().toString());
                        addCategoryHeader(node);

                        putMaxShowNumber(categoryInfo.getId(), categoryInfo.getMaxShowNumber());
                    }

                    //意义：查数据
                    if (categoryInfo.getGameNames() != null) {
                        // Names missing from the index are skipped and do not count toward the
                        // limit. Example: with limit 3 and names [a, x, b, c, d] where x is
                        // unknown, the result is a, b, c. Because the check comes after adding, a
                        // limit of 0 still admits the first found game.
                        int currentNumber = 0;
                        int size = categoryInfo.getGameNames().size();
                        int maxShowNumber = categoryInfo.getMaxShowNumber();
                        for (int i = 0; i < size; i++) {
                            String gameName = categoryInfo.getGameNames().get(i);
                            GameInfo curGameInfo = gameInfos.get(gameName);
                            if (curGameInfo != null) {
                                GameClassifyNode node = new GameClassifyNode();
                                node.setGameInfo(curGameInfo);
                                node.setType(2);
                                // go_to and back_to are copied onto each item so that
                                // refreshLastPlayed can move it without consulting the tab again.
                                node.setGoTo(categoryInfo.getGoTo());
                                node.setBackTo(categoryInfo.getBackTo());
                                node.setCategoryId(categoryInfo.getId());
                                node.setTitle(categoryInfo.getName());
                                node.setUuid(UUID.randomUUID().toString());
                                addNode(node);

                                currentNumber++;

                                if (currentNumber >= maxShowNumber) {
                                    break;
                                }
                            }
                        }
                    }

                }
            }
        }


        return this;
    }

    private Map<String, GameInfo> indexGames(List<GameInfo> games) {
        // Clears and refills the field itself, so the map build receives is the same object as the
        // field.
        gameInfos.clear();
        for (GameInfo game : games) {
            if (!TextUtils.isEmpty(game.getName())) {
                gameInfos.put(game.getName(), game);
            }
        }

        return gameInfos;
    }

    /**
     * Works in two passes. The first collects matches: for each played game in history order, it
     * scans categories in categoryOrder, skips nodes without go_to, and keeps at most one node per
     * game id. The second moves each match to the front of its go_to category and trims any
     * overflow. Returns null when disabled, otherwise the flattened result.
     */
    public List<GameClassifyNode> refreshLastPlayed(List<PlayGameBean> games) {
        if (!sortLastPlay) {
            logMessage("当前tab最近常玩功能未开启！");
            return null;
        }

        List<GameClassifyNode> matchNodes = new ArrayList<>();

        for (PlayGameBean game : games) {
            for (String categoryId : categoryOrder) {
                List<GameClassifyNode> nodes = categoryNodes.get(categoryId);
                if (nodes != null) {
                    for (GameClassifyNode node : nodes) {
                        if (TextUtils.isEmpty(node.getGoTo())) {
                            logMessage(node.getGameInfo().getName() + " of go_to is null");
                            continue;
                        }

                        // Flags are reset on every node that has a go_to before matching, so marks
                        // from an earlier refresh are cleared; nodes without go_to keep theirs.
                        node.setLastPlayed(false);

                        //意义：校验
                        GameInfo gameInfo = node.getGameInfo();
                        if (gameInfo == null) {
                            continue;
                        }

                        if (TextUtils.equals(game.getGameId(), gameInfo.getGameId())) {
                            logMessage(node.getGameInfo().getName() + " of go_to last paly");
                            //意义：为命中结果添加防护
                            //意义：校验是否已经在结果中？存在就跳过
                            boolean isExist = false;
                            // When the same game appears in several categories, only its first
                            // node in categoryOrder is moved.
                            for (GameClassifyNode tmpNode : matchNodes) {
                                if (TextUtils.equals(node.getGameInfo().getGameId(), tmpNode.getGameInfo().getGameId())) {
                                    isExist = true;
                                }
                            }
                            //意义：加入匹配集合
                            if (!isExist) {
                                matchNodes.add(node);
                            }
                        }

                    }
                }
            }
        }

        // Matches follow history order and each is inserted at index 0. Example: history [g1, g2]
        // with both going to category R leaves R starting [g2, g1, ...].
        if (matchNodes.size() > 0) {
            //意义：开始调整位置
            for (GameClassifyNode matchNode : matchNodes) {
                //从原分类移除
                List<GameClassifyNode> currentNodes = categoryNodes.get(matchNode.getCategoryId());
                if (currentNodes != null) {
                    logMessage(matchNode.getGameInfo().getName() + " move before size is "
                            + currentNodes.size() + " category:" + matchNode.getCategoryId());
                    // Removal happens before insertion, so a node whose go_to is its own category
                    // is moved to the front rather than duplicated.
                    currentNodes.remove(matchNode);
                    logMessage(matchNode.getGameInfo().getName() + " move after size is "
                            + currentNodes.size());
                }

                //意义：添加头部
                List<GameClassifyNode> lastPlayedNodes = categoryNodes.get(matchNode.getGoTo());
                // If the go_to category has no list, the node stays removed and disappears from
                // the tab.
                if (lastPlayedNodes != null) {
                    matchNode.setCategoryId(matchNode.getGoTo());
                    matchNode.setLastPlayed(true);
                    logMessage(matchNode.getGameInfo().getName() + " add before size is "
                            + lastPlayedNodes.size() + " cayegory:" + matchNode.getGoTo());
                    lastPlayedNodes.add(0, matchNode);

                    logMessage(matchNode.getGameInfo().getName() + " add after size is "
                            + lastPlayedNodes.size());

                    //意义：校验最大显示数量
                    Integer maxShowNumber = maxShowNumbers.get(matchNode.getCategoryId());
                    if (maxShowNumber == null) {
                        continue;
                    }

                    // Only one tail item is trimmed per insertion. Example: with limit 4, the list
                    // grows to 5 and its last item is removed. That item moves to its back_to
                    // category when that list exists and is below its limit (or has none);
                    // otherwise it is dropped.
                    if (maxShowNumber < lastPlayedNodes.size()) {
                        GameClassifyNode lastNode = lastPlayedNodes.remove(lastPlayedNodes.size() - 1);

                        //意义：判断是否可以回流
                        if (TextUtils.isEmpty(lastNode.getBackTo())) {
                            //意义：不可以，则丢弃
                            continue;
                        } else {
                            //意义：将lastNode添加到backTo分类

                            //意义：校验这个分类的数据是否存在。不存在则丢弃
                            List<GameClassifyNode> backToNodes = categoryNodes.get(lastNode.getBackTo());
                            if (backToNodes == null) {
                                continue;
                            }

                            lastNode.setCategoryId(lastNode.getBackTo());

                            //意义：判断是否能加回流的分类
                            Integer backToMaxNumber = maxShowNumbers.get(lastNode.getBackTo());
                            if (backToMaxNumber == null) {
                                lastNode.setCategoryId(lastNode.getBackTo());
                                backToNodes.add(lastNode);
                                continue;
                            }

                            //意义：校验backTo的分类数量是否未达上限
                            if (backToNodes.size() < backToMaxNumber) {
                                lastNode.setCategoryId(lastNode.getBackTo());
                                backToNodes.add(lastNode);
                            } else {
                                // The node is already out of its list here and is not reinserted
                                // anywhere.
                                logMessage(lastNode.getGameInfo().getName() + " will loss");
                            }
                        }
                    }
                }
            }
        }

        // Returns the flattened state after all moves.
        return getClassifyNodes();
    }

    /**
     * 通过Gson序列化实现深拷贝
     */
    public GameClassifyManager deepCopy() {
        // All fields go through a JSON round trip, so the copy's maps, lists and nodes are new
        // objects and refreshing the copy leaves this instance unchanged.
        Gson gson = new Gson();
        String json = gson.toJson(this);
        Type type = new TypeToken<GameClassifyManager>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    public boolean isSortLastPlay() {
        return sortLastPlay;
    }

    /**
     * Empty messages are skipped; everything logs at debug under one tag.
     */
    private void logMessage(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            LogDispatcher.debug("gamesdk_SupperGameSet", msg);
        }
    }
}
