package com.obvizo.redux.companionapp.models

class GlobalActionEntity{

    var mActionID : String = ""
    var mStoreID : String = ""
    var mActionName : String = ""
    var mPayload : String = ""
    var mPreviousState : String = ""
    var mReducedState : String = ""

    var mPayloadJSON : String? = ""
    var mPreviousStateJSON : String? = ""
    var mReducedStateJSON : String? = ""

    var mOnCreationTimestamp : Long = 0L
    var mOnReduceTimestamp : Long = 0L

    /**
     * Scans the raw payload text for `"key":"` and returns what follows its last match up to the
     * next quote. For example, {"a":"x","b":"y"} with key b gives y. A null payload, a missing
     * key, a non-string value or whitespace around the colon gives "".
     */
    fun getPayloadValueForKey(key:String) : String{

        if(mPayloadJSON != null){

            val checkKey : String = "\"" + key + "\":\""

            if(mPayloadJSON!!.contains(checkKey)){

                var result = mPayloadJSON!!.substring(mPayloadJSON!!.lastIndexOf(checkKey) + checkKey.length)
                result = result.split("\"")[0]
                return result

            }else{

                return ""
            }

        }else{

            return ""
        }
    }

    override fun toString(): String {
        return "GlobalActionEntity(mActionID='$mActionID', mStoreID='$mStoreID', mActionName='$mActionName', mPayload='$mPayload', mPreviousState='$mPreviousState', mReducedState='$mReducedState', mOnCreationTimestamp='$mOnCreationTimestamp', mOnReduceTimestamp='$mOnReduceTimestamp')"
    }
}
