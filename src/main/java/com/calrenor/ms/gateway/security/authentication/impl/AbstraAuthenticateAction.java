/*
 * Turns a login identifier into an authenticated user for the security layer. Subclasses supply
 * only getLoginUser, which fetches a LoginUser wrapped in BaseJsonObject. doAuthenticate then
 * checks the account state and copies the data into an AuthenticatedUserImpl. Each rejection is an
 * AuthenticationMsgException with a user-facing Chinese message. The checks run in a fixed order:
 * missing or off accounts first, then locked, then frozen.
 */
package com.calrenor.ms.gateway.security.authentication.impl;

import com.calrenor.ms.gateway.core.json.BaseJsonObject;
import com.calrenor.ms.gateway.security.authentication.IAuthenticateAction;
import com.calrenor.ms.gateway.security.authentication.IAuthenticatedUser;
import com.calrenor.ms.gateway.security.client.service.LoginUser;
import com.calrenor.ms.gateway.security.filter.AuthenticationMsgException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.security.core.AuthenticationException;

public abstract class AbstraAuthenticateAction implements IAuthenticateAction {

	/**
	 * Each subclass fills this hook with its own lookup; it receives the same string that was
	 * given to doAuthenticate.
	 */
	abstract BaseJsonObject<LoginUser> getLoginUser(String login);

	@Override
	public IAuthenticatedUser doAuthenticate(String userName) throws AuthenticationException {
		BaseJsonObject<LoginUser> jsonResult = getLoginUser(userName);
		LoginUser loginUser = jsonResult.getData();
		// No data, a null or empty account ID, and the off state all get the same
		// wrong-account-or-password message, so the caller cannot tell these cases apart.
		if (loginUser == null || loginUser.getAccountID() == null || "".equals(loginUser.getAccountID())
				|| loginUser.getState() == LoginUser.STATE_OFF) {
			throw new AuthenticationMsgException("账号或密码错误。");
		}
		if (loginUser.getState() == LoginUser.STATE_LOCKED) {// 锁定
			// Only a known lock end time adds a retry time to the message; otherwise the plain
			// locked message below is thrown.
			if (loginUser.getLockEndTime() != null) {
				// A new formatter per call avoids sharing a SimpleDateFormat, which is not
				// thread-safe; the pattern gives 24-hour time to the second.
				throw new AuthenticationMsgException(
						"账号已被锁定，请在" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(loginUser.getLockEndTime())
								+ "后再试。");
			}
			throw new AuthenticationMsgException("账号已被锁定。");
		}
		
		if (loginUser.getState() == LoginUser.STATE_FROZEN) {// 冻结
			throw new AuthenticationMsgException("账号已被冻结，请联系客服。");
		}
		
		// 填写用户信息，组装用户对象IAuthenticatedUser
		AuthenticatedUserImpl user = new AuthenticatedUserImpl(loginUser.getUserID(), loginUser.getUserName(),
				loginUser.getPasswd(), userName, loginUser.getOrgID());
		// The constructor above maps userID to entityID, the record's user name to loginID, and
		// the doAuthenticate argument to userName, so userName holds whatever string the caller
		// logged in with.
		user.setName(loginUser.getName());
		
		List<Map<String, String>> scopeMapList = loginUser.getScopeMapList();
		// Without scope maps, both scope arrays stay null rather than empty.
		if(scopeMapList != null && !scopeMapList.isEmpty()){
			List<String> scopeCodes = new ArrayList<String>();
			List<String> unitScopeCodes = new ArrayList<String>();
			
			// Index i in both arrays comes from the same map, which keeps them parallel; a map
			// lacking a key adds a null at that index.
			for(Map<String, String> scopeMap : scopeMapList){
				String scopeCode = scopeMap.get("SCOPE_CODE");
				scopeCodes.add(scopeCode);
				
				String unitScopeCode = scopeMap.get("UNIT_SCOPE_CODE");
				unitScopeCodes.add(unitScopeCode);
			}
			
			user.setUnitScopeCodes(unitScopeCodes.toArray(new String[0]));
			user.setScopeCodes(scopeCodes.toArray(new String[0]));
		}
		
		user.setAccountID(loginUser.getAccountID());
		user.setState(loginUser.getState());
		user.setSysIdentityCodes(loginUser.getSysIdentityCodes().toArray(new String[0]));
		// A missing login count becomes 0 because the target field is a primitive int.
		user.setLoginNum(loginUser.getLoginNum() == null ? 0 : loginUser.getLoginNum());
		user.setZhengToon(loginUser.getZhengToon());
		user.setZhengtoonToonNo(loginUser.getZhengtoonToonNo());
		user.setRoleIds(loginUser.getRoleIds());
		user.setScope(loginUser.getScope());
		user.setSystemCode(loginUser.getSystemCode());
		user.setUserCode(loginUser.getUserCode());
		
		return user;
	}
}
