/*
 * Turns one launcher row description into a list of ElementInfo cards. The input is either a raw
 * JSON string given to the three-argument constructor or an already parsed EXRecommendRowInfo
 * given to parseRecommendRow. Both paths pair the i-th layout item with the i-th sign group and
 * use a default card when sign groups run out. They stamp each card with the row's element and
 * table codes and pass every card to bindCardLayout, which records the playlist start, small-video
 * height, recently-played indexes and collect index; moveAndRemoveElements and fusionPlayListData
 * use these once the loop ends. Rows of dataType 1 skip this parsing and get their cards later
 * through appendBigDataElements.
 */
package com.app.launcher.entity;

import android.text.TextUtils;

import com.app.launcher.dao.dataManage.LauncherDataHelper;
import com.lib.data.table.BigDataMouldContentInfo;
import com.lib.data.table.CardInfo;
import com.lib.data.table.CardLayoutInfo;
import com.lib.data.table.EXRecommendRowInfo;
import com.lib.data.table.EXSignGroupsInfo;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.ExCardLayoutInfo;
import com.lib.data.table.RecommendContentInfo;
import com.lib.data.table.TableDataHelp;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;

import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class LauncherRecommendContent extends RecommendContentInfo {
    /**
     * Layout indexes of launRecentlyLayout cards, filled by bindCardLayout and read by
     * moveAndRemoveElements; it is initialised here so it already exists when the constructor
     * parses.
     */
    private ArrayList<Integer> recentlyPlayIndexes = new ArrayList<>();
    /**
     * Layout index of the last launCollectLayout card seen; -1 means the row has none.
     */
    private int collectIndex = -1;
    private int naviPosition;
    private String layoutType;

    public LauncherRecommendContent() {
    }


    public LauncherRecommendContent(RecommendContentInfo rcinfo) {
        super(rcinfo);
    }

    /**
     * layoutType and tableCode are set before parsing because the parser reads tableCode for every
     * card and layoutType for the layout-less button case.
     */
    public LauncherRecommendContent(String parserInfo, String layoutType, String tableCode) {
        this.layoutType = layoutType;
        this.tableCode = tableCode;
        parserRecommendContentInfo(parserInfo);
    }

    @Override
    protected void parserRecommendContentInfo(String parserInfo) {
        try {
            JSONObject contentObj = new JSONObject(parserInfo);
            elementName = contentObj.optString("title");
            elementCode = contentObj.optString("code");
            dataType = TableDataHelp.getInstance().conversionDataType(contentObj.optString("dataType"));
            showTitle = contentObj.optInt("showTitle");
            // dataType 1 rows build no cards here; appendBigDataElements, which accepts only
            // dataType 1, supplies them later.
            if (dataType != 1) {
                JSONObject layoutObject = contentObj.optJSONObject("layout");
                JSONArray cardLayouts = null;
                if (layoutObject != null) {
                    shapeType = TableDataHelp.getInstance().conversionShapeType(layoutObject.optString("shapeType"));
                    cardLayouts = layoutObject.optJSONArray("items");
                }
                JSONArray cardDataArray = contentObj.optJSONArray("signGroups");
                if (cardLayouts != null) {
                    for (int i = 0; i < cardLayouts.length(); i++) {
                        CardLayoutInfo cardLayout = new CardLayoutInfo(cardLayouts.get(i).toString());
                        CardInfo data;
                        // Cards are matched to layout slots by position: with 4 layout items and 2
                        // sign groups, slots 2 and 3 get placeholder cards. The position passed to
                        // CardInfo is 1-based.
                        if (cardDataArray != null && cardDataArray.length() > i) {
                            data = new CardInfo(cardDataArray.get(i).toString(), false, i + 1, shapeType, true);
                        } else {
                            data = new CardInfo(true, true);
                        }
                        data.elementCode = elementCode;
                        data.tableCode = tableCode;
                        if (!CollectionUtil.isEmpty(data.childrenInfos)) {
                            for (CardInfo info : data.childrenInfos) {
                                info.elementCode = elementCode;
                                info.tableCode = tableCode;
                            }
                        }
                        ElementInfo elementInfo = new ElementInfo(cardLayout, data, shapeType, i);
                        elementInfos.add(elementInfo);
                        bindCardLayout(data, cardLayout, i);
                    }
                    // Runs only after every slot is bound, because it relies on the indexes that
                    // bindCardLayout collected.
                    moveAndRemoveElements(recentlyPlayIndexes, collectIndex);
                    fusionPlayListData();
                } else {
                    // Without layout items, only a button row with at least one sign group yields
                    // a card: the first group, with no layout and -1 for shape and index.
                    if("button".equals(layoutType)&&cardDataArray!=null&&cardDataArray.length()>0){
                        CardInfo cardInfo = new CardInfo(cardDataArray.get(0).toString(),false,1,shapeType,true);
                        ElementInfo elementInfo = new ElementInfo(null,cardInfo,-1,-1);
                        elementInfos.add(elementInfo);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ServiceManager.getLogService().publish("LauncherRecomdContInfo", "001-001-0002-LauncherRecomdContInfo parserInfo error");
        }
    }


    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Copying is done by the superclass; the result is only cast to this type.
        return (LauncherRecommendContent) super.clone();
    }

    /**
     * Removes launRecentlyLayout cards unless a watch history is cached. When a collect card also
     * exists, it first calls adjustCardLayout with the first recently-played card's layout and the
     * collect card's layout.
     */
    private void moveAndRemoveElements(ArrayList<Integer> indexs, int collectIndex) {
        if (CollectionUtil.isEmpty(indexs) && collectIndex == -1) {
            return;
        }
        // With a cached watch history the recently-played cards are kept as they are.
        if (LauncherDataHelper.getInstance().hasWatchHistoryFromCache()) return;
        try {
            if (collectIndex > -1 && !CollectionUtil.isEmpty(indexs)) {
                // Runs before removal because it looks cards up by index, and removal would shift
                // those indexes.
                LauncherDataHelper.getInstance().adjustCardLayout(elementInfos.get(indexs.get(0)).mCardLayoutInfo, elementInfos.get(collectIndex).mCardLayoutInfo);
            }
            if (!CollectionUtil.isEmpty(indexs)) {
                // Cards are gathered first and removed together. Removing by index one at a time
                // would shift later cards: with indexes [1, 3], removing 1 would move the card at
                // 3 to position 2.
                Vector<ElementInfo> needRemove = new Vector<>();
                for (Integer index : indexs) {
                    needRemove.add(elementInfos.get(index));
                }
                elementInfos.removeAll(needRemove);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加消费码数据
     *
     * @param tempInfo
     */
    public void appendBigDataElements(BigDataMouldContentInfo tempInfo) {
        // Returns without change unless this is a dataType 1 row, both lists exist and the
        // template has at least one element.
        if (this.dataType != 1 || tempInfo == null
                || tempInfo.elementInfos == null || tempInfo.elementInfos.size() <= 0 || this.elementInfos == null) {
            return;
        }
        this.elementInfos.addAll(tempInfo.elementInfos);
        elementName=tempInfo.title;
        elementCode = tempInfo.elementCode;
        ArrayList<CardInfo> cards = new ArrayList<>();
        for (ElementInfo elementInfo : tempInfo.elementInfos) {
            cards.add(elementInfo.data);
        }
        // The card data is also stored in LauncherDataHelper under the template's element code.
        LauncherDataHelper.getInstance().saveConsumptionCodeCards(tempInfo.elementCode, cards);
    }

    public void setNaviPosition(int naviPosition) {
        this.naviPosition = naviPosition;
        // Only elements already in the list receive the position; elements added after this call
        // do not.
        if (!CollectionUtil.isEmpty(elementInfos) && elementInfos != null && elementInfos.size() > 0) {
            for (ElementInfo elementInfo : elementInfos) {
                elementInfo.setNaviPosition(naviPosition);
            }
        }
    }

    public int getNaviPosition() {
        return naviPosition;
    }

    /**
     * Returns the field itself, so callers see, and can change, the list this object uses.
     */
    public ArrayList<Integer> getRecentlyPlayIndexes() {
        return recentlyPlayIndexes;
    }

    //布局有关的数据绑定到对应卡片布局上
    private void bindCardLayout(CardInfo data, CardLayoutInfo cardLayout, int i) {
        try {
            // Only the first playerListLayout card sets playListWindowIndex, because it is written
            // only while it is -1.
            if ("playerListLayout".equals(data.styleType)) {
                //记录热播列表开始角标
                if (playListWindowIndex == -1) {
                    playListWindowIndex = i;
                }
            } else if ("smallVideoList".equals(data.styleType)) {
                //小视频列表高度处理
                smallVideoListHeight = cardLayout.h;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //处理上次观看记录卡片
        if ("launRecentlyLayout".equals(data.styleType)) {
            ServiceManager.getLogService().publish("launrecentlylayout", "has launrecentlylayout");
            recentlyPlayIndexes.add(i);
            data.linkType = 1;
            //处理收藏卡片
        } else if ("launCollectLayout".equals(data.styleType)) {
            collectIndex = i;
        }
        LauncherDataHelper.getInstance().applyDefaultImage(data);
    }

    /**
     * Builds the row from an already parsed row object, following the same steps as the JSON
     * parser.
     */
    public void parseRecommendRow(EXRecommendRowInfo recommendRowInfo, String layoutType, String tableCode) {
        this.layoutType = layoutType;
        this.tableCode = tableCode;
        elementName = recommendRowInfo.title;
        elementCode = recommendRowInfo.code;
        dataType = TableDataHelp.getInstance().conversionDataType(recommendRowInfo.dataType);
        showTitle = recommendRowInfo.showTitle;
        if (recommendRowInfo.layout != null) {
            //设置是大卡平铺还是小卡平铺
            if (!TextUtils.isEmpty(recommendRowInfo.layout.shapeType)) {
                shapeType = TableDataHelp.getInstance().conversionShapeType(recommendRowInfo.layout.shapeType);
            }
            for (int i = 0; i < recommendRowInfo.layout.items.size(); i++) {
                ElementInfo elementInfo = new ElementInfo();
                ExCardLayoutInfo exCardLayoutInfo = recommendRowInfo.layout.items.get(i);
                EXSignGroupsInfo exSignGroupsInfo;
                // A missing sign group is replaced by an empty group marked isDefault.
                if (recommendRowInfo.signGroups.size() > i) {
                    exSignGroupsInfo = recommendRowInfo.signGroups.get(i);
                } else {
                    exSignGroupsInfo = new EXSignGroupsInfo();
                    exSignGroupsInfo.isDefault = true;
                }
                elementInfo.converte(exCardLayoutInfo, null, exSignGroupsInfo, shapeType, i, elementCode, this.tableCode);
                elementInfo.data.elementCode = elementCode;
                elementInfo.data.tableCode = this.tableCode;
                // Default cards are kept only when dataType is 2, but bindCardLayout still runs
                // for every layout slot, so the recorded indexes follow layout positions.
                if (!exSignGroupsInfo.isDefault||dataType==2) {
                    elementInfos.add(elementInfo);
                }
                bindCardLayout(elementInfo.data, elementInfo.mCardLayoutInfo, i);
            }
            moveAndRemoveElements(recentlyPlayIndexes, collectIndex);
            fusionPlayListData();
        } else {
            // Without layout items, a button row uses the first content of its first sign group;
            // if that lookup or the conversion throws, the error is printed and no card is added.
            if("button".equals(this.layoutType)){
                if(!CollectionUtil.isEmpty(recommendRowInfo.signGroups)){
                    CardInfo cardInfo = new CardInfo();
                    try{
                        cardInfo.converte(recommendRowInfo.signGroups.get(0).contents.get(0));
                        ElementInfo elementInfo = new ElementInfo(null,cardInfo,-1,-1);
                        elementInfos.add(elementInfo);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
