// Stand-in for the file uploader SDK's statistics reporter (com.brinoro.portal); it sends nothing.
package com.brinoro.portal;

public class UploaderStatisticsImpl {
}
