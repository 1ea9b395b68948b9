package com.galnorix.xingle.wszc.wxapi;

/**
 * Calls from Unity, each taking a JSON string. Each CMDSTR equals the method name, and these
 * public methods can also be reached through SDKSendCommon, which looks up the funcName field by
 * reflection.
 */
public interface ISDKMethod {

    /**
     * SDK初始化方法。
     * @param Systemdata 系统信息Json字符串
     * CMDSTR：SDKInit
     */
    public  void  SDKInit(String Systemdata);

    /**
     * SDK用户登录方法。
     * @param logindata 所需登录信息Json字符串
     * CMDSTR：SDKLogin
     */
    public  void  SDKLogin(String logindata);

    /**
     * SDK用户充值方法。
     * @param rechargedata 所需充值信息Json字符串
     * CMDSTR：SDKRecharge
     */
    public  void  SDKRecharge(String rechargedata);

    /**
     * SDK退出方法。
     * @param quitdata 所需筛选数据Json字符串
     * CMDSTR：SDKQuit
     */
    public  void  SDKQuit(String quitdata);

    /**
     * 角色信息化上报接口。
     * @param sendroledata 所需筛选数据Json字符串
     * CMDSTR：SDKSendRoleInfo
     */
    public  void  SDKSendRoleInfo(String sendroledata);

    /**
     * 用户协议同意上报。
     * @param agreedata 所需筛选数据Json字符串
     * CMDSTR：SDKSetOnUserAgreed
     */
    public  void  SDKSetOnUserAgreed(String agreedata);

    /**
     * 账号注册上报。
     * @param signdata 所需筛选数据Json字符串
     * CMDSTR：SDKSendSign
     */
    public  void  SDKSendSign(String signdata);

    /**
     * 充值上报。
     * @param senrecharged 所需筛选数据Json字符串
     * CMDSTR：SDKSendRecharge
     */
    public  void  SDKSendRecharge(String senrecharged);

    /**
     * 登录事件上报。
     * @param sendlogindata 所需筛选数据Json字符串
     * CMDSTR：SDKSendLogin
     */
    public  void  SDKSendLogin(String sendlogindata);

    /**
     * 角色退出游戏上报。
     * @param sendoutgamedata 所需筛选数据Json字符串
     * CMDSTR：SDKSendOutGame
     */
    public  void  SDKSendOutGame(String sendoutgamedata);

    /**
     * 角色创建上报。
     * @param sendCreatData 所需筛选数据Json字符串
     * CMDSTR：TurboAgentCreateRole
     */
    public  void  TurboAgentCreateRole(String sendCreatData);
}
