/*
 * Account operations in the shape of Android's account manager, declared for the container's own
 * account service. Every method except getAccounts takes an IBinder as its first argument;
 * getAccounts instead takes a user id and an account type. Each method that takes an
 * IAccountManagerResponse returns void, so its outcome can reach the caller only through that
 * response, while the others answer directly through their return value.
 */
package com.talvedor.app.context;

import android.accounts.Account;
import android.accounts.AuthenticatorDescription;
import android.accounts.IAccountManagerResponse;
import android.os.Bundle;
import android.os.IBinder;

import java.util.Map;

public interface IAccountManager {

    /**
     * The visibility Map is raw, so the compiler checks neither its key nor its value types.
     */
    boolean addAccountExplicitlyWithVisibility(IBinder iBinder, Account account, String password, Bundle extras, Map visibility);

    void addAccount(IBinder iBinder, IAccountManagerResponse iAccountManagerResponse, String accountType, String authTokenType, String[] requiredFeatures, boolean expectActivityLaunch, Bundle options);

    void confirmCredentials(IBinder iBinder, IAccountManagerResponse iAccountManagerResponse, Account account, Bundle options, boolean expectActivityLaunch);

    void updateCredentials(IBinder iBinder, IAccountManagerResponse iAccountManagerResponse, Account account, String authTokenType, boolean expectActivityLaunch, Bundle options);

    void editProperties(IBinder iBinder, IAccountManagerResponse iAccountManagerResponse, String accountType, boolean expectActivityLaunch);

    String getPassword(IBinder iBinder, Account account);

    String getUserData(IBinder iBinder, Account account, String key);

    AuthenticatorDescription[] getAuthenticatorTypes(IBinder iBinder);

    /**
     * The only method keyed by user id rather than by the IBinder argument.
     */
    Account[] getAccounts(int userId, String accountType);

    void getAccountsByFeatures(IBinder iBinder, IAccountManagerResponse iAccountManagerResponse, String accountType, String[] features);

    /**
     * Synchronous add: the boolean result comes back directly instead of through a response
     * object.
     */
    boolean addAccountExplicitly(IBinder iBinder, Account account, String password, Bundle extras);

    void removeAccount(IBinder iBinder, IAccountManagerResponse iAccountManagerResponse, Account account, boolean expectActivityLaunch);

    /**
     * Synchronous counterpart of removeAccount, returning its result directly.
     */
    boolean removeAccountExplicitly(IBinder iBinder, Account account);

    void invalidateAuthToken(IBinder iBinder, String accountType, String authToken);

    /**
     * Answers directly, whereas getAuthToken reports only through its response.
     */
    String peekAuthToken(IBinder iBinder, Account account, String authTokenType);

    void setAuthToken(IBinder iBinder, Account account, String authTokenType, String authToken);

    void setPassword(IBinder iBinder, Account account, String password);

    void clearPassword(IBinder iBinder, Account account);

    void setUserData(IBinder iBinder, Account account, String key, String value);

    void hasFeatures(IBinder iBinder, IAccountManagerResponse iAccountManagerResponse, Account account, String[] features);

    void renameAccount(IBinder iBinder, IAccountManagerResponse iAccountManagerResponse, Account account, String newName);

    String getPreviousName(IBinder iBinder, Account account);

    void getAuthTokenLabel(IBinder iBinder, IAccountManagerResponse iAccountManagerResponse, String accountType, String authTokenType);

    void getAuthToken(IBinder iBinder, IAccountManagerResponse iAccountManagerResponse, Account account, String authTokenType, boolean notifyOnAuthFailure, boolean expectActivityLaunch, Bundle options);

    int getAccountVisibility(IBinder iBinder, Account account, String packageName);

    /**
     * Raw Map, as in getAccountsAndVisibilityForPackage below; callers cast the entries
     * themselves.
     */
    Map getPackagesAndVisibilityForAccount(IBinder iBinder, Account account);

    Map getAccountsAndVisibilityForPackage(IBinder iBinder, String packageName, String accountType);

    boolean setAccountVisibility(IBinder iBinder, Account account, String packageName, int visibility);

    boolean accountAuthenticated(IBinder iBinder, Account account);
}
