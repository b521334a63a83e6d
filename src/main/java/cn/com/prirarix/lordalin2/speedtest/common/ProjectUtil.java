/*
 * Holds a Context and Handler handed in at construction, and defines integer result codes, string
 * map keys and a comparator for ordering maps. Most result codes come in success/fail pairs. The
 * comparator orders Map entries by an Integer stored under a chosen key, largest first. No method
 * here reads the stored Context or Handler.
 */
package cn.com.prirarix.lordalin2.speedtest.common;

import android.content.Context;
import android.os.Handler;

import java.util.Comparator;
import java.util.Map;

public class ProjectUtil {

	private String TAG = "QQ";
	/**
	 * Set only by the constructor; null until then.
	 */
	Context mContext = null;
	Handler mHandler = null;

	/**
	 * Both references are stored as given, with no null check.
	 */
	public ProjectUtil(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}



	/**
	 * From 3 to 50 each success code is odd and its failure code is the next even number, for
	 * example CREATE_ROOM_SUCCESS 11 and CREATE_ROOM_FAIL 12. 1 and 2 instead mark a project
	 * missing or present, and no constant here takes 29 to 34. A new code must not reuse a value
	 * that another constant already holds.
	 */
	public final static int PROJECT_NOT_EXISTS = 1;
	public final static int PROJECT_EXISTS = 2;
	public final static int CREATE_PROJECT_SUCCESS = 3;
	public final static int CREATE_PROJECT_FAIL = 4;
	public final static int GET_KEY_SUCCESS = 5;
	public final static int GET_KEY_FAIL = 6;
	public final static int CHECK_KEY_SUCCESS = 7;
	public final static int CHECK_KEY_FAIL = 8;
	public final static int GET_PROJECTS_SUCCESS = 9;
	public final static int GET_PROJECTS_FAIL = 10;
	public final static int CREATE_ROOM_SUCCESS = 11;
	public final static int CREATE_ROOM_FAIL = 12;
	public final static int CREATE_LOC_SUCCESS = 13;
	public final static int CREATE_LOC_FAIL = 14;
	public final static int GET_ROOMS_SUCCESS = 15;
	public final static int GET_ROOMS_FAIL = 16;
	public final static int GET_LOCS_SUCCESS = 17;
	public final static int GET_LOCS_FAIL = 18;
	public final static int EDIT_ROOM_SUCCESS = 19;
	public final static int EDIT_ROOM_FAIL = 20;
	public final static int EDIT_LOC_SUCCESS = 21;
	public final static int EDIT_LOC_FAIL = 22;

	public final static int DELETE_ROOM_SUCCESS = 23;
	public final static int DELETE_ROOM_FAIL = 24;
	public final static int DELETE_LOC_SUCCESS = 25;
	public final static int DELETE_LOC_FAIL = 26;

	public final static int POST_TEST_SUCCESS = 27;
	public final static int POST_TEST_FAIL = 28;

	public final static int GET_TEST_RESULT_SUCC = 35;
	public final static int GET_TEST_RESULT_FAIL = 36;

	public final static int DEL_TEST_RESULT_SUCC = 37;
	public final static int DEL_TEST_RESULT_FAIL = 38;

	public final static int GET_STAT_INFO_SUCC = 39;
	public final static int GET_STAT_INFO_FAIL = 40;
	public final static int GET_LOCATION_RESULT_SUCC = 41;
	public final static int GET_LOCATION_RESULT_FAIL = 42;
	
	public final static int DEL_PROJECT_SUCC = 43;
	public final static int DEL_PROJECT_FAIL = 44;
	
	public final static int GET_MODES_SUCCESS = 45;
	public final static int GET_MODES_FAIL = 46;
	
	public final static int CUSTOM_ENABLE_SUCCESS = 47;
	public final static int CUSTOM_ENABLE_FAIL = 48;
	
	public final static int CUSTOM_MODIFY_SUCCESS = 49;
	public final static int CUSTOM_MODIFY_FAIL = 50;
	

	/**
	 * These codes sit apart from the result pairs. From 110 on, success codes are even (110, 112),
	 * so parity cannot tell success from failure above 50.
	 */
	public final static int EDIT_POSITION = 100;
	public final static int DEL_POSITION = 101;
	public final static int CLICK_LOCATION = 102;

	public static final int ADD_LOCATION = 103;

	public static final int DO_SYNC = 107;
	
	public static final int BEGAIN_TO_TEST = 108;
	public static final int FAILED_TO_RECONNECT = 109;
	
	public static final int START_NEW_ROUND_SUCCESS = 110;
	public static final int START_NEW_ROUND_FAIL = 111;
	public static final int GET_LATEST_ROUND_SUCCESS = 112;
	public static final int GET_LATEST_ROUND_FAIL = 113;
	
	/**
	 * Keys are matched case-sensitively; most are lower camel case, while ROOM_IN_LOCATION and
	 * CHILD_LOCATION hold upper-case text.
	 */
	public static final String INDUSTRY = "industry";
	
	public static final String ROOM_IN_LOCATION =  "ROOM_IN_LOCATION" ;
	public static final String CHILD_LOCATION =  "CHILD_LOCATION";
	
	public static final String PROJECT_NAME =  "projectName";
	public static final String PROJECTID =  "projectId";
	public static final String ASSOC_TIME =  "assocTime";
	public static final String CREATE_USER_ID =  "createUserId";			//绑定人	
	public static final String CREATE_TIME =  "createTime";				//项目创建时间
	
	public static final String OK_LOCATION_TOTAL =  "okLocationNum";		//测试结果合格相关
	public static final String TESTED_LOCATION_TOTAL =  "testedLocationNum";//测试完成相关
	public static final String LOCATION_TOTAL =  "locationTotal";		//项目点位总数	
	
				
	public static final String LOCATION_NAME = "locationName";
	
	public static final String ROOM_TOTAL =  "roomTotal";
	public static final String LOCATION_ID =  "locationId";	
	public static final String TEST_ID =  "testId";
	
	public static final String ROOM_NAME =  "roomName";
	   
	public static final String TEST_TIME =  "testTime";
	public static final String OVERALL =  "overall";
	
	public static final String FAIL_LOCATION_LIST =  "failLocationList";
	
	public static String IS_ADMIN = "isAdmin";
	
	
	
	
	/**
	 * Raw Comparator for lists of maps, sorting them by one Integer field in descending order.
	 * Given key "roomTotal" and maps holding 2, 5 and 3, a sort yields 5, 3, 2.
	 */
	public static class SortIntBySpecifyInvert implements Comparator {   
	    /**
	     * The key is fixed at construction and used for both operands of every comparison.
	     */
	    String mSortId;   
	     
	    public SortIntBySpecifyInvert(String paramName) {   
	        mSortId=paramName;   
	    }   
	
		@Override
		public int compare(Object s, Object t) {
            // Each operand must be a Map whose value under mSortId is an Integer. A missing key
            // gives null, and unboxing it throws NullPointerException. A value of another type
            // throws ClassCastException.
            int first=(Integer) ((Map<String, Object>)s).get(mSortId);   
            int next=(Integer )((Map<String, Object>)t).get(mSortId);   
            // Compared the other way round, so larger values come first: first=3, next=7 gives a
            // positive result and t sorts before s. Integer.compare does not wrap the way a
            // difference does for next=Integer.MAX_VALUE with first=-1.
            return Integer.compare(next, first);
		}   
	
	
	} 

	

	
	
}
