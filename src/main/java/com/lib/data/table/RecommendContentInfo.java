/*
 * Builds one row of cells from a module's JSON by pairing each layout slot with a content card at
 * the same index, and serves that row to row-reuse views. Both parsers append cells to
 * elementInfos in layout order, record the slot of the first player-list card and the height of a
 * small-video-list card, and then call fusionPlayListData. That method folds every player-list
 * card into a single cell placed at the recorded slot. The copy constructor shares the source's
 * elementInfos vector, while clone builds a new vector of cloned cells; setRowPosition passes the
 * row index down to every cell.
 */
package com.lib.data.table;

import android.text.TextUtils;

import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;
import com.quadarix.rowreuse.data.IRowData;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendContentInfo implements IRowData,Cloneable {
    public String elementName;
    public String elementCode;
    public String tableCode;
    public int dataType;//1：推荐数据 0：人工数据
    public int shapeType;
    public int rowViewType;
    public Vector<ElementInfo> elementInfos = new Vector<>();
    public int showTitle;
    public boolean addFromAd;
    public String bigDataCategory;
    public boolean needRemove;
    /**
     * Stays -1 until a player-list card is parsed, then holds that first card's slot index;
     * fusionPlayListData does nothing while it is -1 and otherwise inserts the merged cell there.
     */
    public int playListWindowIndex=-1;
    public String bigDataElementCode;
    /**
     * Layout height of the small-video-list card parsed last (each one overwrites it); when
     * non-zero it replaces the height of the merged player-list cell.
     */
    public int smallVideoListHeight;
    private int mRowPosition;
    public RecommendContentInfo() {
    }

    public RecommendContentInfo(RecommendContentInfo recommendContent){
        setContentInfo(recommendContent);
    }

    /**
     * Copies references, so both objects end up using the same elementInfos vector and changes to
     * one row's cells show in the other; a null source leaves this object unchanged, and fields
     * such as playListWindowIndex, smallVideoListHeight and bigDataCategory are not copied.
     */
    public void setContentInfo(RecommendContentInfo recommendContentInfo){
        if (recommendContentInfo != null) {
            this.elementInfos = recommendContentInfo.elementInfos;
            this.elementName = recommendContentInfo.elementName;
            this.tableCode = recommendContentInfo.tableCode;
            this.shapeType = recommendContentInfo.shapeType;
            this.elementCode = recommendContentInfo.elementCode;
            this.dataType = recommendContentInfo.dataType;
            this.rowViewType = recommendContentInfo.rowViewType;
            this.showTitle = recommendContentInfo.showTitle;
            this.mRowPosition = recommendContentInfo.mRowPosition;
        }
    }

    RecommendContentInfo(String data, String tableCode) {
        // Must be set before parsing, because the parser copies tableCode into every card and
        // child card it creates.
        this.tableCode = tableCode;
        parserRecommendContentInfo(data);
    }

    public RecommendContentInfo(String data, Class<? extends CardLayoutInfo> cardLayoutInfoClass, Class<? extends CardInfo> cardInfoClass,String tableCode) {
        this.tableCode= tableCode;
        parserRecommendContentInfo(data, cardLayoutInfoClass, cardInfoClass);
    }

    /**
     * Any exception is logged and swallowed, which leaves the fields and cells filled in up to the
     * failing point.
     */
    protected void parserRecommendContentInfo(String data) {
        try {
            JSONObject json = new JSONObject(data);
            elementName = json.optString("title");
            elementCode = json.optString("code");
            dataType = TableDataHelp.getInstance().conversionDataType(json.optString("dataType"));
            bigDataCategory = json.optString("bigDataCategory", "");
            showTitle = json.optInt("showTitle");

            JSONArray layoutArr = null;
            // Modules whose dataType maps to BIGDATATEMPLATE keep only their header fields: no
            // layout is read and elementInfos stays empty.
            if (dataType != TableDefine.DataType.BIGDATATEMPLATE) { //推荐+人工需要做此操作
                JSONObject layoutJson = json.optJSONObject("layout");
                if (layoutJson != null) {
                    shapeType = TableDataHelp.getInstance().conversionShapeType(layoutJson.optString("shapeType"));
                    layoutArr = layoutJson.optJSONArray("items");
                }

                JSONArray contentArr = json.optJSONArray("signGroups");
                // Without a "layout" object or its "items" array no cells are built and fusion is
                // skipped.
                if (layoutArr != null) {
                    for (int length = 0; length < layoutArr.length(); length++) {
                        CardLayoutInfo layoutInfo = new CardLayoutInfo(layoutArr.get(length).toString());
                        CardInfo cardInfo;
                        // The layout array drives the loop; content i goes to slot i, and slots
                        // beyond the content array get a placeholder card, e.g. 4 items with 2
                        // signGroups leave slots 2 and 3 as placeholders; the 1-based position
                        // length + 1 is passed to the card.
                        if (contentArr != null && contentArr.length() > length) {
                            cardInfo = new CardInfo(contentArr.get(length).toString(), false, length + 1, shapeType);
                        } else {
                            cardInfo = new CardInfo(true);
                        }
                        cardInfo.elementCode = elementCode;
                        cardInfo.tableCode = tableCode;
                        // Child cards also need the module and table codes, since they are shown
                        // from the same row.
                        if(!CollectionUtil.isEmpty(cardInfo.childrenInfos)){
							for(CardInfo info : cardInfo.childrenInfos){
								info.elementCode = elementCode;
								info.tableCode = tableCode;
							}
                        }

                        ElementInfo itemInfo = new ElementInfo(layoutInfo, cardInfo, shapeType, length);

                        elementInfos.add(itemInfo);

                        // Only the first player-list slot is kept, as the merged cell takes its
                        // place.
                        if(TableDefine.CARDSTYLETYPE.PLAYERLISTLAYOUT.equals(cardInfo.styleType)){
                            if (playListWindowIndex == -1) {
                                playListWindowIndex = length;
                            }
                        }else if (TableDefine.CARDSTYLETYPE.SMALLVIDEOLIST.equals(cardInfo.styleType)){		//短视频聚合
 							smallVideoListHeight = layoutInfo.h;
						}
                    }

                    // Runs only after every slot has been added, because merging needs all
                    // player-list cells of the row at once.
                    fusionPlayListData();
                }


            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish("RecommendContentInfo", "parserRecommendContentInfo Exception");
            e.printStackTrace();
        }
    }

    /**
     * 播放列表数据的融合
     */
    protected void fusionPlayListData(){
        try {
            ArrayList<CardInfo> cardInfos = new ArrayList<>();
            // Merging only happens when the parse loop saw at least one player-list card.
            if (playListWindowIndex != -1) {
                int w = 0;
                int h = 0;
                int x = 0;
                int y = 0;
                int locationIndex = 0;
                int contentIndex = 0;
                int index = 0;
                for (ElementInfo elmInfo : elementInfos) {
                    if (elmInfo.data != null && TableDefine.CARDSTYLETYPE.PLAYERLISTLAYOUT.equals(elmInfo.data.styleType)) {
                        //待聚合数据
                        index += 1;
                        // The first player-list cell supplies x, y, w and the location and content
                        // indices for the merged cell, while h is overwritten on each match so the
                        // last one wins; e.g. cells (x 0, y 0, w 400, h 200) then (h 300) give a
                        // 400 x 300 cell at (0, 0).
                        if (index == 1) {
                            x = elmInfo.mCardLayoutInfo.x;
                            y = elmInfo.mCardLayoutInfo.y;
                            w = elmInfo.mCardLayoutInfo.w;
                            locationIndex = elmInfo.data.locationIndex;
                            contentIndex = elmInfo.data.contentIndex;
                        }
                        h = elmInfo.mCardLayoutInfo.h;

                        // Every merged card is given the first card's indices, so the children
                        // report one shared position.
                        elmInfo.data.locationIndex = locationIndex;
                        elmInfo.data.contentIndex = contentIndex;

                        cardInfos.add(elmInfo.data);
                    }
                }

                if(smallVideoListHeight != 0){
                    h = smallVideoListHeight;
                }

                CardLayoutInfo cardLayoutInfo = new CardLayoutInfo(w, h, x, y);

                // The merged cell's own data is a clone of the first player-list card, and the
                // original cards become its children.
                CardInfo cardInfo = (CardInfo) cardInfos.get(0).clone();
                cardInfo.childrenInfos = cardInfos;

                ElementInfo elmInfo = new ElementInfo(cardLayoutInfo, cardInfo, shapeType, playListWindowIndex);
                // All player-list cells are removed before the merged cell is inserted, so it
                // lands at the first card's slot in the shortened list.
                Iterator<ElementInfo> iter = elementInfos.iterator();
                while (iter.hasNext()) {
                    ElementInfo elmInfo2 = iter.next();
                    if (elmInfo2 != null && elmInfo2.data != null && TableDefine.CARDSTYLETYPE.PLAYERLISTLAYOUT.equals(elmInfo2.data.styleType)) {
                        iter.remove();
                    }
                }

                // Only cells before the first player-list slot remain ahead of it, so the index is
                // normally at most the new size; the check keeps add from throwing otherwise.
                if(playListWindowIndex <= elementInfos.size() && playListWindowIndex >= 0)
                    elementInfos.add(playListWindowIndex, elmInfo);

            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reflective variant: layout and content objects are created through the given subclasses'
     * public String constructors, or the public no-arg one for slots without content. It reads
     * "contents" instead of "signGroups" and does not skip BIGDATATEMPLATE modules. A missing
     * constructor or a constructor failure ends up in the catch block and is logged.
     */
    public void parserRecommendContentInfo(String data, Class<? extends CardLayoutInfo> cardLayoutInfoClass, Class<? extends CardInfo> cardInfoClass) {
        try {
            JSONObject json = new JSONObject(data);
            elementName = json.optString("title");
            elementCode = json.optString("code");
            dataType = TableDataHelp.getInstance().conversionDataType(json.optString("dataType"));

            showTitle = json.optInt("showTitle");

            JSONArray layoutArr = null;
            JSONObject layoutJson = json.optJSONObject("layout");
            if (layoutJson != null) {
                shapeType = TableDataHelp.getInstance().conversionShapeType(layoutJson.optString("shapeType"));
                layoutArr = layoutJson.optJSONArray("items");
            }

            JSONArray contentArr = json.optJSONArray("contents");
            if (layoutArr != null) {
                for (int length = 0; length < layoutArr.length(); length++) {

                    Constructor<? extends CardLayoutInfo> constructor = cardLayoutInfoClass.getConstructor(String.class);
                    CardLayoutInfo layoutInfo = constructor.newInstance(layoutArr.get(length).toString());

                    CardInfo cardInfo;
                    if (contentArr != null && contentArr.length() > length) {
                        Constructor<? extends CardInfo> cardInfoConstructor = cardInfoClass.getConstructor(String.class);
                        cardInfo = cardInfoConstructor.newInstance(contentArr.get(length).toString());
                    } else {
                        Constructor<? extends CardInfo> cardInfoConstructor = cardInfoClass.getConstructor();
                        cardInfo = cardInfoConstructor.newInstance();
                    }
                    cardInfo.elementCode = elementCode;
                    cardInfo.tableCode = tableCode;
                    // Set here as the 1-based slot position, where the other parser passes it to
                    // the CardInfo constructor.
                    cardInfo.locationIndex = length + 1;


                    ElementInfo itemInfo = new ElementInfo(layoutInfo, cardInfo, shapeType, length);

                    elementInfos.add(itemInfo);

                    if(TableDefine.CARDSTYLETYPE.PLAYERLISTLAYOUT.equals(cardInfo.styleType)){
                        if (playListWindowIndex == -1) {
                            playListWindowIndex = length;
                        }
                    }else if (TableDefine.CARDSTYLETYPE.SMALLVIDEOLIST.equals(cardInfo.styleType)){		//短视频聚合
                        smallVideoListHeight = layoutInfo.h;
                    }
                }

                fusionPlayListData();
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish("RecommendContentInfo", "parserRecommendContentInfo Exception");
            e.printStackTrace();
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // super.clone copies every field shallowly; replacing the vector with cloned cells keeps
        // edits to the clone's cells from reaching this row.
        RecommendContentInfo info = (RecommendContentInfo)super.clone();
        info.elementInfos = new Vector<>();
        for(int index = 0 ; index < elementInfos.size() ; index++){
            ElementInfo elementInfo =(ElementInfo) elementInfos.get(index).clone();
            info.elementInfos.add(elementInfo);
        }
        return info;
    }


    /**
     * Returns null, not an empty list, when there are no cells, and skips null cells, so the
     * result can be shorter than the row.
     */
    public ArrayList<CardInfo> getCardInfos() {
        ArrayList<CardInfo> cardInfos = null;
        if (elementInfos != null && elementInfos.size() != 0) {
            cardInfos = new ArrayList<>();
            for (int index = 0; index < elementInfos.size(); index ++) {
                ElementInfo info = elementInfos.get(index);
                if (info != null)
                    cardInfos.add(info.getData());
            }
        }
        return cardInfos;
    }

    /**
     * A title shows only when showTitle is exactly 1 and there is a name to display.
     */
    public boolean needShowTitle(){
        return showTitle == 1 && !TextUtils.isEmpty(elementName);
    }
    
	@Override
	public void setRowViewType(int type) {
		this.rowViewType = type;
	}
	
	@Override
	public int getRowViewType() {
		return rowViewType;
	}


	@Override
	public List<ElementInfo> getRowDataList() {
		// Returns the live vector, so callers that modify it change this row's cells.
		return elementInfos;
	}
	
	/**
	 * The row index is stored and pushed to each cell so that cells and row report the same
	 * position.
	 */
	public void setRowPosition(int position){
		mRowPosition = position;
		if(elementInfos != null && elementInfos.size() > 0){
			for(ElementInfo elementInfo : elementInfos){
				elementInfo.setRowPosition(position);
			}
		}
	}

	public int getRowPosition() {
		return mRowPosition;
	}

	/**
	 * Compares the layouts' toString output index by index over the target's cells only: extra
	 * cells here are ignored, a shorter row or a null target throws and gives false, and a target
	 * with no cells gives true.
	 */
	public boolean compareLayout(RecommendContentInfo targetRecommendContentInfo){
    	try {
			for(int index = 0 ;index < targetRecommendContentInfo.elementInfos.size() ; index++){
				if(!targetRecommendContentInfo.elementInfos.get(index).mCardLayoutInfo.toString().equals(elementInfos.get(index).mCardLayoutInfo.toString())){
					return false;
				}
			}
			return true;
		}catch (Exception e){
    		return false;
		}
	}

}
