package com.iflytek.http.protocol;

import com.iflytek.bli.ClientParamProvider;
import com.iflytek.bli.UserParamProvider;

/**
 * Everything the request head and the server address are made of: the user's and the client's
 * parameters, base URL included. ConfigManager supplies them.
 */
public interface ProtocolParamProvider extends UserParamProvider, ClientParamProvider {
}
