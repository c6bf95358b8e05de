/*
 * Holds the server endpoints as string constants, grouped by feature: registration, user,
 * comments, activities, institutions, groups, orders, sharing and sign-in. Each URL is
 * SERVICE_ADDRESS followed by a fixed path. Several constants resolve to the same endpoint under
 * different names. A few end in an open query parameter that the caller completes by appending a
 * value. Besides the URLs there is a single int, RECORD_COUNT.
 */
package com.elletra.xingquban.base;

/**
 * Each field is static final and built from literals, so each is a compile-time constant that is
 * copied into the classes that use it. Changing SERVICE_ADDRESS takes effect only once those
 * classes are recompiled.
 */
public class AppConstants {
	
	// 请求地址
	public final static String SERVICE_ADDRESS = "https://api.learnhub.example"; // 服务器地址
	
	//注册
	public final static String SMS_URL = SERVICE_ADDRESS + "/api.php/Sms/do.html"; // 短信
	/**
	 * Forms the sign-up pair with SMS_URL just above.
	 */
	public final static String DO_REGISTER = SERVICE_ADDRESS + "/api.php/Register/do.html"; // 注册
	public final static String FORGET_PASSWORD = SERVICE_ADDRESS + "/api.php/User/findPwd.html"; //忘记密码
	
	//用户
	public final static String LOGIN_URL = SERVICE_ADDRESS + "/api.php/Login/do.html"; // 登入
	/**
	 * Same string as MAKEUSER further down. They are separate constants, so editing one leaves the
	 * other on the old path.
	 */
	public final static String MY_PERSON = SERVICE_ADDRESS + "/api.php/User/do.html";
	public final static String VERSION_URL = SERVICE_ADDRESS + "/api.php/Version/info.html";//版本号
	public final static String EXIT = SERVICE_ADDRESS + "/api.php/Login/out.html";//退出登陆
	public final static String MY_FAVORITES_LIST = SERVICE_ADDRESS + "/api.php/Collection/list.html"; // 我的收藏列表
	//我的收藏
	public final static String DELETE_FAVORITE_URL = SERVICE_ADDRESS + "/api.php/Collection/do.html"; // 机构-记录删除
	/**
	 * Identical to DELETE_FAVORITE_URL and COLLECTION. Deleting, following and collecting all post
	 * to the same Collection endpoint.
	 */
	public final static String INSTITUTION_FAVORITE_URL = SERVICE_ADDRESS + "/api.php/Collection/do.html"; // 机构-公众号关注 or 取消关注公众
	//上传图片
	public final static String UPLOAD_IMAGE_URL = SERVICE_ADDRESS + "/api.php/Upload/picture.html"; // 上传图片
	public final static String MODIFY_GROUP_URL = SERVICE_ADDRESS + "/api.php/Group/edit.html"; // 修改群组
	public final static String UPLOAD_GROUP_HEADIMAGE_URL = SERVICE_ADDRESS + "/api.php/Upload/groupPhoto.html";// 上传群组头像
	public final static String KICK = SERVICE_ADDRESS + "/api.php/Group/kick.html";//踢人
	
	//评论
	public final static String IFCOLLECTION = SERVICE_ADDRESS + "/api.php/Collection/ifCollection.html"; // 判断是否有收藏
	public final static String RATING_COUNT_URL = SERVICE_ADDRESS + "/api.php/Comment/count.html"; // 机构-评分统计
	/**
	 * Same endpoint as RATING_COUNT_URL just above.
	 */
	public final static String COMMENT_LISTNUM_URL = SERVICE_ADDRESS + "/api.php/Comment/count.html"; // 机构- 评论
	public final static String COMMENT_ZAN_URL = SERVICE_ADDRESS + "/api.php/Comment/like.html"; // 机构-评论-点赞
	/**
	 * Same endpoint as ADD_COMMMENT_URL below, which is used both to reply and to add a new
	 * comment.
	 */
	public final static String COMMENT_REPLY_URL = SERVICE_ADDRESS + "/api.php/Comment/add.html"; // 机构-回复评论 or 机构-增加评论
	public final static String ADD_COMMMENT_URL = SERVICE_ADDRESS + "/api.php/Comment/add.html"; // 机构-添加评论
	
	//活动
	public final static String DETAILACTIVITY = SERVICE_ADDRESS + "/api.php/Activity/show.html"; //活动详情
	/**
	 * Shares its path with ADDORDER and CANCEL_INSTITUTION_BOOKING_URL in the order section.
	 */
	public final static String BOOKING_AUDITION_URL = SERVICE_ADDRESS + "/api.php/Orders/do.html";	//机构-课程预约试听
	//商场首页
	public final static String MAIN_BANNER = SERVICE_ADDRESS+"/api.php/Banner/list.html";
	public final static String FOUNDACTIVITY = SERVICE_ADDRESS + "/api.php/Activity/list.html";//活动列表
	/**
	 * Pairs with LICKACTIVITY below: one checks the current like state and the other changes it.
	 */
	public final static String IFLICKACTIVITY = SERVICE_ADDRESS + "/api.php/Activity/ifLike.html"; //新闻点赞判断
	public final static String LICKACTIVITY = SERVICE_ADDRESS + "/api.php/Activity/like.html"; // 点赞
	//机构列表
	public final static String INSTITUTION_LIST_URL = SERVICE_ADDRESS+"/api.php/Org/list.html";
	
	//开启宝贝
	public final static String GET_BABY_LIST = SERVICE_ADDRESS+"/api.php/Children/list.html";
	public final static String ADD_BABY = SERVICE_ADDRESS+"/api.php/Children/add.html";
	/**
	 * Deletion goes through a "do" path, as the collection, group, picture and video removals also
	 * do.
	 */
	public final static String REMOVE_BABY = SERVICE_ADDRESS+"/api.php/Children/do.html";
	
	//机构
	public final static String RECOMMEND_TEACHER_LIST_URL = SERVICE_ADDRESS + "/api.php/Org/teacher.html" ; //机构_详情_认识我们
	/**
	 * Ends in an empty orgId parameter. The caller appends the id, so INSTITUTION_DETAIL_URL +
	 * "42" ends in "?orgId=42".
	 */
	public final static String INSTITUTION_DETAIL_URL = SERVICE_ADDRESS + "/api.php/Org/detail.html?orgId="; //机构_详情
	/**
	 * page=1 and num=1000 are fixed, so the caller appends only the institution id. A single
	 * request asks for up to 1000 comments of the first page.
	 */
	public final static String INSTITUTION_COMMENT_LIST_URL = SERVICE_ADDRESS + "/api.php/Comment/list.html?page=1&num=1000&orgId="; //机构_详情_评论列表
	public final static String INSTITUTION_CHANGE_ERROR_URL = SERVICE_ADDRESS + "/api.php/Org/ecc.html"; // 机构-报错
	//机构检索
	public final static String INSTITUTION_CATEGORY_LIST_URL = SERVICE_ADDRESS + "/api.php/Org/orgClass.html"; // 机构-机构分类列表
	/**
	 * Ends in an empty parentId parameter, to which the caller appends the parent region's id.
	 */
	public final static String INSTITUTION_AREA_LIST_URL = SERVICE_ADDRESS + "/api.php/Org/region.html?parentId="; // 机构-区域
	/**
	 * Exactly the same string as INSTITUTION_AREA_LIST_URL; top-level and child regions differ
	 * only by the parentId the caller appends.
	 */
	public final static String INSTITUTION_AREA_CHILRD_LIST_URL = SERVICE_ADDRESS + "/api.php/Org/region.html?parentId="; // 机构-区域
	
	/**
	 * Same endpoint as IFCOLLECTION in the comment section.
	 */
	public final static String INSTITUTION_IS_FAVORITE_URL = SERVICE_ADDRESS + "/api.php/Collection/ifCollection.html"; // 机构-公众号是否关注
														
	//积分商场
	public final static String INTEGRAL_SHOP_LIST = SERVICE_ADDRESS + "/api.php/Shop/list.html";
	//积分详情
	public final static String INTEGRAL_EXCHANGE_LIST = SERVICE_ADDRESS + "/api.php/Scores/exchange.html";
	
	//群组基本操作
	public final static String CREATE_GROUP_URL = SERVICE_ADDRESS + "/api.php/Group/create.html"; // 创建群组
	public final static String GET_GROUP_LIST_URL = SERVICE_ADDRESS + "/api.php/Group/joined.html"; // 获取群组列表
	public final static String GET_GROUP_RECOMMENT_LIST_URL = SERVICE_ADDRESS+"/api.php/Group/list.html";  //精彩推荐
	public final static String GET_GROUP_DETAIL_URL = SERVICE_ADDRESS + "/api.php/Group/info.html"; // 获取群组详情
	/**
	 * Despite the name, this points at a permission-check path.
	 */
	public final static String GET_CREATE_GROUP_COUNT_URL = SERVICE_ADDRESS + "/api.php/Group/checkPermission.html"; // 获取创建群组数量
	public final static String REMOVE_GROUP_URL = SERVICE_ADDRESS+"/api.php/Group/do.html";	//删除群组
	//发现
	public final static String FIND_GROUP_LIST_URL = SERVICE_ADDRESS + "/api.php/Group/search.html"; // 查找群组
	public final static String FIND_GROUP_CATEGORY_URL = SERVICE_ADDRESS+"/api.php/Group/class.html";	//获取群组分类
	/**
	 * Member list for a group, distinct from GET_GROUP_DETAIL_URL, which returns the group's info.
	 */
	public final static String FIND_GROUP_MEMBER_LIST_URL = SERVICE_ADDRESS+"/api.php/Group/member.html"; //群成员列表
	//群相关 
	public final static String USER_IF_MESSAGE_DISTURB_URL = SERVICE_ADDRESS + "/api.php/Group/ifMessageDisturb.html"; // 判断是否消息免打扰
	/**
	 * Leaving a group, as opposed to REMOVE_GROUP_URL (deletion) and KICK (removing another
	 * member).
	 */
	public final static String USER_EXIT_GROUP_URL = SERVICE_ADDRESS + "/api.php/Group/out.html"; // 退出群组
	
	
	//群活动
	public final static String ADD_GROUP_ACTIVITIES_URL = SERVICE_ADDRESS+"/api.php/GroupActivity/do.html"; //发起活动
	public final static String GET_GROUP_ACTIVITIES_LIST_URL = SERVICE_ADDRESS+"/api.php/GroupActivity/list.html";	//活动列表
	public final static String JOIN_GROUP_ACTIVITIES_URL = SERVICE_ADDRESS+"/api.php/GroupActivity/add.html";	//加入活动
	/**
	 * Three GroupActivity list endpoints follow: per-group entries, all of my activities, and a
	 * single list.
	 */
	public final static String GET_MY_GROUP_ACTIVITIES_CATEGORY_LIST_URL = SERVICE_ADDRESS+"/api.php/GroupActivity/myGroupsActList.html"; //我的群组列表
	public final static String GET_MY_GROUP_ACTIVITIES_ALL_LIST_URL = SERVICE_ADDRESS+"/api.php/GroupActivity/myActListAll.html"; //查询我的群组活动
	public final static String GET_MY_GROUP_ACTIVITIES_LIST_URL = SERVICE_ADDRESS+"/api.php/GroupActivity/myActList.html"; //群组列表
	//群活动 推荐
	public final static String GET_GROUP_TYPE_LIST_URL = SERVICE_ADDRESS+"/api.php/Group/type.html";	//获得群类型
	
	//群成员操作
	public final static String JOIN_GROUP_MESSAGE_URL = SERVICE_ADDRESS+"/api.php/GroupsMessage/do.html";	//群成员发消息
	public final static String GET_GROUP_MESSAGE_LIST_URL = SERVICE_ADDRESS+"/api.php/GroupsMessage/list.html";	//群成员发的消息列表
	/**
	 * Confirms group member messages; its neighbours list and clear the same messages.
	 */
	public final static String DO_GROUP_MESSAGE_LIST_URL = SERVICE_ADDRESS+"/api.php/GroupsMessage/confirmation.html"; //确认群成员消息
	public final static String CLEAR_GROUP_MESSAGE_LIST_URL = SERVICE_ADDRESS+"/api.php/GroupsMessage/clear.html";	//清除消息列表
	
	public final static String GET_GROUP_IMAGE_LIST_URL = SERVICE_ADDRESS+"/api.php/GroupsPicture/list.html"; //获得群图片列表
	/**
	 * Same string as GET_MORE_IMAGE_LIST_URL below.
	 */
	public final static String GET_GROUP_MORE_IMAGE_LIST_URL = SERVICE_ADDRESS+"/api.php/GroupsPicture/moreList.html"; //获得更多图片
	/**
	 * Same string as GET_MORE_VIDEO_LIST_URL below.
	 */
	public final static String GET_GROUP_MORE_VIDEO_LIST_URL = SERVICE_ADDRESS+"/api.php/GroupsVideo/moreList.html"; //获得更多视频列表
	public final static String GET_GROUP_VIDEO_LIST_URL = SERVICE_ADDRESS+"/api.php/GroupsVideo/list.html"; //获得视频列表
	public final static String GET_MORE_IMAGE_LIST_URL = SERVICE_ADDRESS+"/api.php/GroupsPicture/moreList.html"; //获得更多图片
	public final static String GET_MORE_VIDEO_LIST_URL = SERVICE_ADDRESS+"/api.php/GroupsVideo/moreList.html"; //获得更多视频列表
	
	
	/**
	 * Clears every picture, while DELETE_GROUP_IMAGE_URL removes a single one.
	 */
	public final static String CLEAR_GROUP_IMAGE_LIST_URL = SERVICE_ADDRESS+"/api.php/GroupsPicture/clear.html";	//清除全部图片
	public final static String CLEAR_GROUP_MORE_VIDEO_LIST_URL = SERVICE_ADDRESS+"/api.php/GroupsVideo/clear.html"; //清除视频
	
	public final static String DELETE_GROUP_IMAGE_URL = SERVICE_ADDRESS+"/api.php/GroupsPicture/do.html"; //删除图片
	/**
	 * Picture counterpart of VIDEO_SHOW_CLEAR_BUTTON_URL; the two differ only in the GroupsPicture
	 * and GroupsVideo path.
	 */
	public final static String IMAGE_SHOW_CLEAR_BUTTON_URL = SERVICE_ADDRESS+"/api.php/GroupsPicture/ifGroups.html"; //判断是否是群组
	
	public final static String DELETE_GROUP_VIDEO_URL = SERVICE_ADDRESS+"/api.php/GroupsVideo/do.html"; //删除视频
	public final static String VIDEO_SHOW_CLEAR_BUTTON_URL = SERVICE_ADDRESS+"/api.php/GroupsVideo/ifGroups.html"; //判断是否是群组
	
	
	//环信接口文件上传
	public final static String CHAT_GROUP_UPLOAD_IMAGE_URL = SERVICE_ADDRESS+"/api.php/Upload/groupPictrue.html"; //上传聊天群图片
	/**
	 * Chat upload endpoints sit under Upload, like UPLOAD_IMAGE_URL and
	 * UPLOAD_GROUP_HEADIMAGE_URL.
	 */
	public final static String CHAT_GROUP_UPLOAD_VIDEO_URL =SERVICE_ADDRESS+ "/api.php/Upload/groupVideo.html"; //上传聊天群视频
	
	
 	//订单
	public final static String ADDORDER = SERVICE_ADDRESS + "/api.php/Orders/do.html"; 	//添加订单 
	/**
	 * Same path as ADDORDER above; placing and cancelling a booking use the same URL.
	 */
	public final static String CANCEL_INSTITUTION_BOOKING_URL = SERVICE_ADDRESS + "/api.php/Orders/do.html";//取消预约
	/**
	 * Same path as INSTITUTION_DETAIL_URL but without the open orgId parameter, so the id is not
	 * appended to this string.
	 */
	public final static String CANCEL_INSTITUTION_BOOKING_UI_URL = SERVICE_ADDRESS + "/api.php/Org/detail.html";//取消预定机构列表
	public final static String MY_BOOKING_LIST = SERVICE_ADDRESS+"/api.php/Orders/list.html"; 	//机构-我的订单
	/**
	 * Identical to MY_BOOKING_LIST above.
	 */
	public final static String MYORDER = SERVICE_ADDRESS+"/api.php/Orders/list.html";
	public final static String MY_INTEGRAL_COUNT = SERVICE_ADDRESS + "/api.php/Scores/count.html";//我的积分
	/**
	 * Returns both rated and unrated items; MY_RATING_COUNT below returns their totals.
	 */
	public final static String MY_RATING_LIST = SERVICE_ADDRESS + "/api.php/Comment/myList.html"; // 我的评分_已评论&未评论列表
	public final static String MY_RATING_COUNT = SERVICE_ADDRESS + "/api.php/Comment/myCount.html";// 我的评分_统计
	
	//分享
	public final static String SHARE = SERVICE_ADDRESS + "/api.php/Share/do.html"; // 分享
	public final static String COOPERATE = SERVICE_ADDRESS + "/api.php/Cooperate/do.html"; // 合作关注
	/**
	 * Third name for the Collection endpoint, along with DELETE_FAVORITE_URL and
	 * INSTITUTION_FAVORITE_URL.
	 */
	public final static String COLLECTION = SERVICE_ADDRESS + "/api.php/Collection/do.html"; // 收藏
	
	//用户注册，编辑资料
	public final static String MAKEUSER = SERVICE_ADDRESS + "/api.php/User/do.html"; // 编辑

	//提意见
	public final static String USER_CONSULTATION_URL = SERVICE_ADDRESS + "/api.php/Call/do.html"; //提意见
	
	//用户头像上传
	public final static String MAKEPHOTO = SERVICE_ADDRESS + "/api.php/User/photo.html"; // 编辑头像
	
	/**
	 * Adding an institution; ADD_INSTITUTION_URL is separate from INSTITUTION_CHANGE_ERROR_URL,
	 * which reports errors in an existing one.
	 */
	public final static String ADD_INSTITUTION_URL = SERVICE_ADDRESS + "/api.php/Org/add.html"; // 添加机构
	//群组设置
	public final static String USER_SET_MESSAGE_DISTURB_URL=SERVICE_ADDRESS+"/api.php/Group/messageDisturb.html"; //群消息提醒
	

	

	
	/**
	 * The only non-URL constant here, a plain int that is copied into each place it is used.
	 */
	public static final int RECORD_COUNT = 10;
	
	//签到
	public final static String SIGNS = SERVICE_ADDRESS + "/api.php/Signs/do.html"; // 签到
	/**
	 * Sign-in check that pairs with SIGNS above: one reports whether a sign-in exists and the
	 * other records it.
	 */
	public final static String IFSIGNS = SERVICE_ADDRESS + "/api.php/Signs/ifSign.html"; // 是否已签到
	
}
