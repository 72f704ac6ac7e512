/*
 * Looks up the bean named "dataCrypto" through ContextHolder on every call.
 */
package com.telsavo.framework.data.crypto;

import com.telsavo.framework.web.util.ContextHolder;

public class DataCryptoFactory {

    public static DataCrypto getDataCryptoBean() {
        return (DataCrypto) ContextHolder.getBean("dataCrypto");
    }

}
