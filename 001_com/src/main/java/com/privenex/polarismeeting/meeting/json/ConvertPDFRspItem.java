package com.privenex.polarismeeting.meeting.json;

/**
 * State of one PDF conversion job on the server: its id and its status text.
 */
public class ConvertPDFRspItem extends BaseRspItem {

    /**
     * Both fields stay null until their setters run, so either getter may return null.
     */
    private String jobID 		= null;
    private String jobStatus 	= null;

    public void setJobID( String val ) {
        jobID = val;
    }

    public String getJobID() {
        return jobID;
    }

    public void setJobStatus( String val ) {
        jobStatus = val;
    }

    public String getJobStatus() {
        return jobStatus;
    }
}
