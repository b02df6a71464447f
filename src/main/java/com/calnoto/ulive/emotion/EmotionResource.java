/*
 * Two lookup tables that EmotionManager reads once, when its singleton is built, to fill its two
 * emotion groups. Each row pairs a name string with a drawable resource id.
 * getDrawableEmotionByName returns that drawable only when the text contains the name exactly.
 * SMALL_U_EMOTION_NEW uses bracketed names, which the pattern in AutoSpanEditText and the marker
 * scans with "[" and "]" can find. CLASSIC_EMOTION_NEW builds each name from a hex code point, so
 * the two-char and one-char scans can match it. Edits to either array after the singleton exists
 * are not seen, because its Emotion lists are already filled.
 */
package com.calnoto.ulive.emotion;

import com.calnoto.ulive.R;

/**
 * Both arrays are public static fields read by EmotionManager's constructor. Row order inside a
 * table decides which row wins when two rows share a name, since the lookup returns the first
 * match.
 */
public class EmotionResource {

	/**
	 * The row shape is fixed: index 0 is a String and index 1 is an int id that autoboxes to
	 * Integer, matching the casts in EmotionManager. Each name starts with "[" and ends with "]"
	 * and holds no other "]", which lets emotionPattern match it whole during paste; a name such
	 * as "[a]b]" could never be matched. These names are three or more chars long, so the one-char
	 * and two-char tries of the new highlight pass never match them.
	 */
	public static Object[][] SMALL_U_EMOTION_NEW = new Object[][] { { "[大笑]", R.drawable.u_daxiao },
			{ "[闭嘴]", R.drawable.u_bizui }, { "[泪]", R.drawable.u_lei }, { "[偷笑]", R.drawable.u_touxiao }, { "[酷]", R.drawable.u_ku },
			{ "[怒]", R.drawable.u_nu }, { "[思考]", R.drawable.u_sikao }, { "[馋嘴]", R.drawable.u_chanzui }, { "[耶]", R.drawable.u_ye },
			
			{ "[good]", R.drawable.u_good }, { "[嘘]", R.drawable.u_xu }, { "[ok]", R.drawable.u_ok }, { "[可怜]", R.drawable.u_kelian },
			{ "[睡觉]", R.drawable.u_shuijiao }, { "[嘻嘻]", R.drawable.u_xixi }, { "[鼓掌]", R.drawable.u_guzhang }, { "[握手]", R.drawable.u_woshou },
			{ "[顶]", R.drawable.u_ding }, { "[心]", R.drawable.u_xin }, { "[蛋糕]", R.drawable.u_dangao }, { "[可爱]", R.drawable.u_keai },
			
			{ "[失望]", R.drawable.u_shiwang }, { "[冷汗]", R.drawable.u_lenghan }, { "[来来来]", R.drawable.u_lailailai }, { "[亲亲]", R.drawable.u_qinqin },
			{ "[花心]", R.drawable.u_huaxin }, { "[威武]", R.drawable.u_weiwu }, { "[害羞]", R.drawable.u_haixiu }, { "[呵呵]", R.drawable.u_hehe },
			{ "[爱你]", R.drawable.u_aini }, { "[太开心]", R.drawable.u_taikaixin },
			
			{ "[伤心]", R.drawable.u_shangxin }, { "[疑问]", R.drawable.u_yiwen }, { "[生病]", R.drawable.u_shengbing }, { "[傲慢]", R.drawable.u_aoman },
			{ "[鄙视]", R.drawable.u_bishi }, { "[困]", R.drawable.u_kun }, { "[做鬼脸]", R.drawable.u_zuoguilian }, { "[晕]", R.drawable.u_yun },
			{ "[钱]", R.drawable.u_qian }, { "[不要]", R.drawable.u3_buyao }, 
			
			{ "[打哈欠]", R.drawable.u3_dahaqian }, { "[哈哈]", R.drawable.u3_haha }, { "[哼]", R.drawable.u3_heng }, { "[滑板1]", R.drawable.u3_huaban1 },
			{ "[滑板2]", R.drawable.u3_huaban2 }, { "[惊讶]", R.drawable.u3_jingya }, { "[泪流满面]", R.drawable.u3_leiliumanmian }, { "[呕吐]", R.drawable.u3_outu },
			{ "[跑步]", R.drawable.u3_paobu }, { "[弱]", R.drawable.u3_ruo }, 
			
			{ "[衰]", R.drawable.u3_shuai }, { "[挖鼻孔]", R.drawable.u3_wabikong }, { "[委屈感动]", R.drawable.u3_weiqugandong }, { "[疑惑]", R.drawable.u3_yihuo },
			{ "[赞]", R.drawable.u3_zan }, { "[咒骂]", R.drawable.u3_zhouma }, { "[抓狂]", R.drawable.u3_zhuakuang }, { "[走路1]", R.drawable.u3_zoulu1 },
			{ "[走路2]", R.drawable.u3_zoulu2 } };

	/**
	 * Each name comes from a hex code point: Integer.parseInt(hex, 16) gives the value, and
	 * Character.toChars gives one char for values up to FFFF and a surrogate pair for values above
	 * it. So "263A" makes a one-char name and "1F604" makes a two-char name, matching the one-char
	 * and two-char tries of the new highlight pass. A hex string that fails to parse throws while
	 * the class initializes, and every later use of EmotionResource then fails too. These names
	 * are checked before the small-u names, since this table becomes group 0.
	 */
	public static Object[][] CLASSIC_EMOTION_NEW = new Object[][] {

			{ new String(Character.toChars(Integer.parseInt("1F604", 16))), R.drawable.classic_xiao },
			{ new String(Character.toChars(Integer.parseInt("1F618", 16))), R.drawable.classic_feiwen },
			{ new String(Character.toChars(Integer.parseInt("1F602", 16))), R.drawable.classic_jidong },
			{ new String(Character.toChars(Integer.parseInt("1F61D", 16))), R.drawable.classic_tushetou },
			{ new String(Character.toChars(Integer.parseInt("1F632", 16))), R.drawable.classic_cixia },
			{ new String(Character.toChars(Integer.parseInt("1F614", 16))), R.drawable.classic_youyu },
			{ new String(Character.toChars(Integer.parseInt("1F631", 16))), R.drawable.classic_haipa },
			{ new String(Character.toChars(Integer.parseInt("1F60F", 16))), R.drawable.classic_hengheng },
			{ new String(Character.toChars(Integer.parseInt("1F60A", 16))), R.drawable.classic_keai },
			{ new String(Character.toChars(Integer.parseInt("1F60D", 16))), R.drawable.classic_huaxin },
			{ new String(Character.toChars(Integer.parseInt("1F625", 16))), R.drawable.classic_ganga },
			{ new String(Character.toChars(Integer.parseInt("1F47F", 16))), R.drawable.classic_emo },
			{ new String(Character.toChars(Integer.parseInt("1F47B", 16))), R.drawable.classic_guihun },
			{ new String(Character.toChars(Integer.parseInt("1F49D", 16))), R.drawable.classic_tangguohe },
			{ new String(Character.toChars(Integer.parseInt("1F64F", 16))), R.drawable.classic_qidao },
			{ new String(Character.toChars(Integer.parseInt("1F4AA", 16))), R.drawable.classic_qiangzhuang },
			{ new String(Character.toChars(Integer.parseInt("1F4B0", 16))), R.drawable.classic_qian },
			{ new String(Character.toChars(Integer.parseInt("1F382", 16))), R.drawable.classic_dangao },
			{ new String(Character.toChars(Integer.parseInt("1F388", 16))), R.drawable.classic_qiqiu },
			{ new String(Character.toChars(Integer.parseInt("1F381", 16))), R.drawable.classic_liwu },
			{ new String(Character.toChars(Integer.parseInt("1F60C", 16))), R.drawable.classic_xiuse },
			{ new String(Character.toChars(Integer.parseInt("1F612", 16))), R.drawable.classic_buxie },
			{ new String(Character.toChars(Integer.parseInt("1F637", 16))), R.drawable.classic_shengbing }, 
			{ new String(Character.toChars(Integer.parseInt("1F61C", 16))), R.drawable.classic_guilian }, 
			{ new String(Character.toChars(Integer.parseInt("263A", 16))), R.drawable.classic_haixiu },
			{ new String(Character.toChars(Integer.parseInt("1F633", 16))), R.drawable.classic_dengyan }, 
			{ new String(Character.toChars(Integer.parseInt("1F628", 16))), R.drawable.classic_chijing },
			{ new String(Character.toChars(Integer.parseInt("1F62D", 16))), R.drawable.classic_ku }, 
			{ new String(Character.toChars(Integer.parseInt("1F613", 16))), R.drawable.classic_han }, 
			{ new String(Character.toChars(Integer.parseInt("1F62A", 16))), R.drawable.classic_keshui },
			{ new String(Character.toChars(Integer.parseInt("2764", 16))), R.drawable.classic_hongxin }, 
			{ new String(Character.toChars(Integer.parseInt("1F494", 16))), R.drawable.classic_xinsui }, 
			{ new String(Character.toChars(Integer.parseInt("1F44C", 16))), R.drawable.classic_ok },
			{ new String(Character.toChars(Integer.parseInt("1F44F", 16))), R.drawable.classic_guzhang }, 
			{ new String(Character.toChars(Integer.parseInt("1F44E", 16))), R.drawable.classic_chajin }, 
			{ new String(Character.toChars(Integer.parseInt("1F44D", 16))), R.drawable.classic_lihai }, 
			{ new String(Character.toChars(Integer.parseInt("1F44A", 16))), R.drawable.classic_dani }, 
			{ new String(Character.toChars(Integer.parseInt("270A", 16))), R.drawable.classic_quantou }, 
			{ new String(Character.toChars(Integer.parseInt("270C", 16))), R.drawable.classic_shengli },
			{ new String(Character.toChars(Integer.parseInt("261D", 16))), R.drawable.classic_diyi }, 
			{ new String(Character.toChars(Integer.parseInt("1F35A", 16))), R.drawable.classic_mifan },
			{ new String(Character.toChars(Integer.parseInt("1F35C", 16))), R.drawable.classic_miantiao }, 
			{ new String(Character.toChars(Integer.parseInt("1F37A", 16))), R.drawable.classic_pijiu },
			{ new String(Character.toChars(Integer.parseInt("2615", 16))), R.drawable.classic_kafei }, 
			{ new String(Character.toChars(Integer.parseInt("1F349", 16))), R.drawable.classic_xigua },
			{ new String(Character.toChars(Integer.parseInt("26BD", 16))), R.drawable.classic_zuqiu }, 
			{ new String(Character.toChars(Integer.parseInt("1F457", 16))), R.drawable.classic_qunzi },
			{ new String(Character.toChars(Integer.parseInt("2614", 16))), R.drawable.classic_yusan }, 
			{ new String(Character.toChars(Integer.parseInt("2600", 16))), R.drawable.classic_taiyang },
			{ new String(Character.toChars(Integer.parseInt("26A1", 16))), R.drawable.classic_shandian }, 
			{ new String(Character.toChars(Integer.parseInt("1F697", 16))), R.drawable.classic_qiche },
			{ new String(Character.toChars(Integer.parseInt("1F55A", 16))), R.drawable.classic_shijian }, 
			{ new String(Character.toChars(Integer.parseInt("1F48C", 16))), R.drawable.classic_xinfeng },
			{ new String(Character.toChars(Integer.parseInt("1F48B", 16))), R.drawable.classic_hongchun }, 
			{ new String(Character.toChars(Integer.parseInt("1F389", 16))), R.drawable.classic_jingxi },
			{ new String(Character.toChars(Integer.parseInt("1F339", 16))), R.drawable.classic_meigui }, 
			{ new String(Character.toChars(Integer.parseInt("1F380", 16))), R.drawable.classic_hudiejie },
			{ new String(Character.toChars(Integer.parseInt("1F437", 16))), R.drawable.classic_zhutou }, 
			{ new String(Character.toChars(Integer.parseInt("1F385", 16))), R.drawable.classic_shengdan },
			{ new String(Character.toChars(Integer.parseInt("1F47C", 16))), R.drawable.classic_tianshi } };

}
