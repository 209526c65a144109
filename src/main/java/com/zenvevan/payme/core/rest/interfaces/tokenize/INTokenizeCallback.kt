/*
 * Callback for card tokenization: it adds to IBaseCallback one onSuccess that receives the parsed
 * TokenizePostResponse.
 */
package com.zenvevan.payme.core.rest.interfaces.tokenize

import com.zenvevan.payme.core.model.tokenize.response.TokenizePostResponse
import com.zenvevan.payme.core.rest.interfaces.IBaseCallback

interface INTokenizeCallback {

    interface CallbackPost : IBaseCallback {
        fun onSuccess(response: TokenizePostResponse);
    }

}
