package com.ellaza.meldeza.launcher.view.navi.controler;

/**
 * Each constant should match a status that is actually notified. Do not add one before its feature
 * exists.
 */
public enum MapStatus {
	/* non-redundant !! 不能增加没通知的状态，功能没增加就不要提前增 */
	/** 地图初始化结束 */
	loaded,
	/**导航初始化结束*/
	naviInited,
	/** 地图surfaceView发生变化 */
	onSurfaceChanged,
	/** 地图自动改变级别。 */
	zoomChang,
	/** 地图通过按钮改变级别。 */
	zoomChangByButton,
	/** 地图中心点移动。 */
	centerChang,
	/** 地图模式修改。 */
	mapModeChang,
	/** tmc修改。 */
	tmcChang,
	/** 地图车头偏移变化 */
	heading,
	/** 地图漫游 */
	moveMap,
	/** 手势操作后地图居中 */
	touchMap,
	/** 手势操作后地图锁定 */
	lockMap,
	/** 首次定位成功 */
	firstLocation,
	/** gps 连接断开 */
	gpsDisConnected,
	/** gps 连接成功 */
	gpsConnected,
	/** 算路结束 */
	routed,
	/** 新旧切换 */
	selectRoute,
	/** reroute */
	reRouted,
	/** 突破有tmc路线 */
	newTmcRoute,
	/** 突破有tmc路线（后台） */
	checkNewTmcRoute,
	/** 路线直览 */
	routeDetail,
	/** 开始导航 */
	startNavi,
	/** 开始模拟导航  */
	startSimNavi,
	/** 停止模拟导航  */
	stopSimNavi,
	/** 恢复导航  */
	resumeNavi,
	/** 暂停模拟导航  */
	pauseSimNavi,
	/** 到达目的地 */
	destArrived,
	/** 数据有变化 */
	naviDataChange,
	/** 全览初始化 */
	checkRouteDetail,
	/** 下一路线 */
	checkNextRoute,
	/** 上一路线  */
	checkPreRoute,
	/** 退出全览  */
	exitCheckRoute,
	/** 长按  */
	onLongPressDown,
	/** 点聚散状态  */
	onPoiClicked,
	/** 选择一个气泡 */
	onAnnotationClicked,
	/** 实时路况 */
	routeTmcUpdated,
	/** 删除路线 */
	deletRoute,
	/** 导航设置 */
	naviSeting,
	/** 浏览路线 */
	skimRoute,
	/** 路线设置 */
	routeSeting,
	/** 设置为家的地址 */
	setHome,
	/** 设置为公司的地址 */
	setCom,
	/** 收藏该地址 */
	setFav,
	/** 取消收藏 */
	cancleColloct,
	/** 取消设置 */
	cancleSet,
	/** 查看列表 */
	checkPoiList,
	/** 查看下一个 */
	checkNextPoi,
	/** 查看上一个  */
	checkPrePoi,
	/** 规划去家  */
	planRouteHome,
	/** 规划去公司  */
	planRouteCom,
	/** 导航去家  */
	naviToHome,
	/** 导航去公司  */
	naviToCom,
	/** 联合导航周边搜索  */
	outCallNearBySearch,
	/** 记录 地图上当前显示的面板的范围 */
	leftDisplayBoardChang,
	/** 车机导航  */
	naviLaneShow,
	/** 车机导航界面关闭 */
	naviLaneClose,
	/** 车机其他界面导航关闭导航界面 */
	naviCloseMap,
	/** 判断是不是车队导航 false为车队导航 */
	wxGroupNavi,
	/**车机行驶至屏蔽点  用于地图上进入行驶界面 */
	carGoLimit;
}
