/*
 * Downloads the whole resource at the params URL into memory and stores the bytes on
 * FileDownLoadParams for a later task. inputs sets the params and builds a RequestInfo from the
 * URL. doTask passes it to a DomainClient whose handler does the actual fetch and whose listener
 * turns the returned state code into the success flag.
 */
package com.lib.util.filedownload;

import com.dradavex.client.DomainClient;
import com.dradavex.client.net.INetHandler;
import com.dradavex.client.net.RequestInfo;
import com.dradavex.client.net.RequestListener;
import com.dradavex.client.net.ResultInfo;
import com.lib.trans.event.task.InputOutputTask;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class MemoryDownloadTask extends InputOutputTask {
    private INetHandler netHandler = new INetHandler() {
        @Override
        public int handle(RequestInfo request, ResultInfo resultInfo) {
            InputStream is = null;
            ByteArrayOutputStream baos = null;
            // Stays 0 unless the size check below passes, so a failed or short download reports 0.
            // With an expected size of 0 the state is 0 even when bytes arrive.
            int state = 0;
            try {
                is = new URL(fileInfo.getUrl()).openStream();
                baos = new ByteArrayOutputStream();
                IoUtils.copyStream(is, baos, null);
                // The bytes are stored even when the size check then fails.
                fileInfo.setBytes(baos.toByteArray());
                // 200 only when the downloaded data has the expected size
                if (fileInfo.getSize() > 0 && fileInfo.getSize() == fileInfo.getBytes().length) {
                    state = 200;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeSilently(baos);
                IoUtils.closeSilently(is);
            }
            resultInfo.setStateCode(state);
            return state;
        }
    };

    private boolean success;
    private RequestInfo requestInfo;
    private FileDownLoadParams fileInfo;

    @Override
    public <Params> void inputs(Params in) {
        // The handler reads fileInfo, so inputs must run before doTask.
        this.fileInfo = (FileDownLoadParams) in;
        requestInfo = new RequestInfo();
        requestInfo.parseVisiableUrl(fileInfo.getUrl());
    }

    @SuppressWarnings("unchecked")
    @Override
    public <TResult> TResult outputs() {
        return (TResult) fileInfo;
    }

    @Override
    public boolean doTask() {
        DomainClient gClient = new DomainClient(netHandler, new RequestListener() {
            @Override
            public void onFinish(ResultInfo ret) {
                if (ret.getStateCode() == 200) {
                    success = true;
                } else {
                    success = false;
                }
            }
        });
        gClient.request(requestInfo);
        // Returns the flag that onFinish sets: true only for state 200.
        return success;
    }
}
