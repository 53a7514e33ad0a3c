/*
 * Maps numeric effect indices and effect-class indices to fixed Chinese label strings. When no
 * label matches, it returns a message that includes the input.
 */
package mineRio.Android.Camera360Memento.Tools;

public class UMeng {
	
	private final static String[] effectTags = new String[]{
		"黑与白的艺术",
		"复古效果",
		"美肤",
		"魔法色彩",
		"日系效果",
		"LOMO特效",
		"模拟HDR(轻度)",
		"模拟HDR(深度)",
		"夜间增强",
		"梦幻效果",
		"梦回1839",
		"黑白视觉风暴",
		"流光溢彩",
		"试试手气",
		"效果增强",
	};

	private final static String[] funnyTags = new String[]{
		"线条素描",
		"四色招贴画",
		"鱼眼",
		"幽灵",
		"竖向左对称",
		"竖向右对称",
		"横向左对称",
		"横向右对称",
		"红外热像",
		"超现实黑白绘画",
		"超现实彩色绘画",
	};
	
	private final static String[] lomoClassTags = new String[]{
		"电影",
		"时尚",
		"浅回忆",
		"冷焰",
		"暖秋",
		"热情",
		"枫叶",
		"青色",
		"淡青",
	};
	
	private final static String[] enhanceClassTags = new String[]{
		"室内",
		"温暖",
		"酷",
		"反转片",
		"强烈",
		"平衡",
		"寒",
		"夜间",
		"自动增强",
	};
	
	private final static String[] lightColorClassTags = new String[]{
		"阳光灿烂",
		"唯美",
		"一米阳光",
		"果冻",
		"淡雅",
		"清新",
		"温暖",
		"甜美",
		"清凉",
	};
	
	private final static String[] retroClassClassTags = new String[]{
		"祖母绿",
		"弥漫森林",
		"紫色迷情",
		"复古暖黄",
		"金色年华",
		"橙黄回忆",
		"夜色朦胧",
		"蓦然回首",
		"泛黄记忆",
	};

	
	/**
	 * Only modes 0 and 2 have tables. An out-of-range index is caught and gives the fallback, so
	 * (20, 0) yields the unknown-effect message with 20, because effectTags has 15 entries.
	 */
	public static final String getEffectTag(int effectIndex, int cameraModeIndex){
		String tag = null;
		switch (cameraModeIndex) {
		case 0:
			try {
				tag = effectTags[effectIndex];
			} catch (Exception e) {
				tag = "未知效果： "+effectIndex;
			}
			
			break;
		case 2:
			try {
				tag = funnyTags[effectIndex];
			} catch (Exception e) {
				tag = "未知效果： "+effectIndex;
			}
			break;

		default:
			tag = "未知效果： "+effectIndex;
			break;
		}
		
		return tag;
	}
	
	/**
	 * Chooses a table by the exact class name without its "effect_class=" prefix, and returns
	 * early for an unknown name. Each class table has nine entries, so ("lomo_class", 9) falls
	 * back to the unknown-name message. A null name gives the failure message with the index.
	 */
	public static final String getEffectClassTag(int effectClassIndex, String paramsValue){
		String tag = null;
		
		if(paramsValue != null){
			String[] container = null;
			
			if(paramsValue.equals("lomo_class")){
				container = lomoClassTags;
			}else if(paramsValue.equals("enhance_class")){
				container = enhanceClassTags;
			}else if(paramsValue.equals("lightcolor_class")){
				container = lightColorClassTags;
			}else if(paramsValue.equals("retro_class")){
				container = retroClassClassTags;
			}else{
				tag = "未知效果分类: "+paramsValue;
				return tag;
			}
			
			try {
				tag = container[effectClassIndex];
			} catch (Exception e) {
				tag = "未知效果名: "+effectClassIndex;
			}
		}else{
			tag = "数据获取失败: "+paramsValue+", index = "+effectClassIndex;
		}
			
		return tag;
	}
}
