package com.calrenor.ms.gateway.security.authentication;

/**
 * 查询用户接口（返回）
 */
public interface IAuthenticatedUser {
    
    /**
     * set用户密码
     * 
     */
    public void setPassword(String password);
    
    /**
     * 用户密码
     * @return 用戶密碼
     */
    public String getPassword();
    
    /**
     * 用户扩展信息(对象)
     * @return 用户拓展信息
     */
    public Object getExtendAccountInfo();
    
    /**
     * set用户扩展信息
     * 
     */
    public void setExtendAccountInfo(Object extendAccountInfo);
    
    
    /**
     * 用户所在部门标识
     * @return  部门标识
     */
    public String getDepartID();
    
    /**
     * 用户登录名
     * @return 用戶登錄名
     */
    public String getUserName();
    
    /**
     * 人员标识
     */
    public String getEntityID();

    
    /**
     * 登录标识
     */
    public String getLoginID();

    /**
     * 范围编码
     */
    public String[] getScopeCodes();

    /**
     * 所在单位编号
     */
    public String[] getUnitScopeCodes();

    /**
     * 系统识别码
     */
    public String[] getSysIdentityCodes();

    /**
     * 名称：返回帐号所对应人员的显示名称
     */
    public String getName();

    /**
     * 账号标识：表示用户标识
     */
    public String getAccountID();

    /**
     * 账号状态
     */
    public int getState();

    /**
     * 登录次数
     */
    public int getLoginNum();

    /**
     * 盾标识符
     */
    public String getZhengToon();

    /**
     * 通刷令牌的盾编号
     */
    public String getZhengtoonToonNo();

    /**
     * 角色标识
     */
    public String[] getRoleIds();

    /**
     * 授权数据范围
     */
    public String getScope();

    /**
     * 系统编码
     */
    public String getSystemCode();

    /**
     * 用户身份编码
     */
    public String getUserCode();
}
