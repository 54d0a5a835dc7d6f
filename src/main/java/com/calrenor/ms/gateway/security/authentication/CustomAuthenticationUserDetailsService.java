/*
 * Loads a user for Spring Security: the lookup goes to an IAuthenticateAction, and, when one is
 * set, the role lookup goes to an IAuthenticateRoles. An unknown user raises
 * AuthenticationMsgException. The result is a CustomUserDatails holding the username, the
 * looked-up password, the granted authorities and the looked-up user object as extended account
 * info.
 */
package com.calrenor.ms.gateway.security.authentication;

import com.calrenor.ms.gateway.security.authentication.impl.AuthorizedRoles;
import com.calrenor.ms.gateway.security.filter.AuthenticationMsgException;

import java.util.HashSet;
import java.util.Set;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;

/**
 * 自定义验证
 * 
 */
public class CustomAuthenticationUserDetailsService implements UserDetailsService {

    private IAuthenticateAction authenticateAction;

    private IAuthenticateRoles authenticateRoles;

    /**
     * No role source is set here, so loaded users get only the anonymous authority unless
     * setAuthenticateRoles is called later.
     */
    public CustomAuthenticationUserDetailsService(IAuthenticateAction authenticateAction) {
        super();
        this.authenticateAction = authenticateAction;
    }

    public CustomAuthenticationUserDetailsService(IAuthenticateAction authenticateAction, IAuthenticateRoles authenticateRoles) {
        super();
        this.authenticateAction = authenticateAction;
        this.authenticateRoles = authenticateRoles;
    }

    @Override
    public UserDetails loadUserByUsername(String username) throws AuthenticationMsgException {

        IAuthenticatedUser authenticatedUser = getAuthenticateAction().doAuthenticate(username);
        if (authenticatedUser == null) {
            throw new AuthenticationMsgException("用户不存在: " + username);
        }

        // A set, so a role named twice, or the anonymous authority returned again by doDetails, is
        // kept once.
        Set<GrantedAuthority> grantedAuths = new HashSet<GrantedAuthority>();
        // Every loaded user carries IS_AUTHENTICATED_ANONYMOUSLY as an authority, even when no
        // role source is set.
        grantedAuths.add(new SimpleGrantedAuthority("IS_AUTHENTICATED_ANONYMOUSLY"));

        if (getAuthenticateRoles() != null) {
            AuthorizedRoles details = getAuthenticateRoles().doDetails(authenticatedUser);
            // A null role list adds nothing beyond the anonymous authority.
            if (details.getUserRoles() != null) {
                for (String role : details.getUserRoles()) {
                    grantedAuths.add(new SimpleGrantedAuthority(role));
                }
            }
        }

        CustomUserDatails userDetails = new CustomUserDatails(username, authenticatedUser.getPassword(), grantedAuths);
        userDetails.setExtendAccountInfo(authenticatedUser);

        return userDetails;
    }

    public IAuthenticateAction getAuthenticateAction() {
        return authenticateAction;
    }

    public void setAuthenticateAction(IAuthenticateAction authenticateAction) {
        this.authenticateAction = authenticateAction;
    }

    public IAuthenticateRoles getAuthenticateRoles() {
        return authenticateRoles;
    }

    public void setAuthenticateRoles(IAuthenticateRoles authenticateRoles) {
        this.authenticateRoles = authenticateRoles;
    }
}
