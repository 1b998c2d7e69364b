// Stand-in for the Taobao code-scanning SDK (com.taobao.ma): turns a ZXing decode into a MaResult
// when the code is of the parser's kind, else gives null.
package com.taobao.ma.analyze.api;

import com.google.zxing.Result;
import com.taobao.ma.common.result.MaResult;

public interface MaResultParser {
    MaResult parse(Result result);
}
