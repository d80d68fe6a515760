/*
 * Extends BaseRspItem with paging numbers and a growing list of ConferenceInfoEntity rooms,
 * returned live by getRoomInfo.
 */
package com.privenex.polarismeeting.meeting.json;

import java.util.ArrayList;
import java.util.List;

public class ListRoomRspItem extends BaseRspItem {

    /**
     * Each paging value starts at -1 and keeps it until its setter runs, so an unset count reads
     * as -1 rather than 0.
     */
    private int	pageSize 			= -1;
    private int	pageNumber 			= -1;
    private int	totalElements 		= -1;
    private int	totalPages 			= -1;
    private List<ConferenceInfoEntity> roomlist	= new ArrayList<ConferenceInfoEntity>();

    public void setPageSize( int val ) {
        this.pageSize = val;
    }

    public void setPageNumber( int val ) {
        this.pageNumber = val;
    }

    public void setTotalElements( int val ) {
        this.totalElements = val;
    }

    public void setTotalPages( int val ) {
        this.totalPages = val;
    }

    public int getPageSize() {
        return this.pageSize;
    }

    public int getPageNumber() {
        return this.pageNumber;
    }

    public int getTotalElements() {
        return this.totalElements;
    }

    public int getTotalPages() {
        return this.totalPages;
    }

    /**
     * Appends without checking for null or duplicates; rooms come back from getRoomInfo in the
     * order they were added.
     */
    public void addRoomInfo( ConferenceInfoEntity val ) {
        this.roomlist.add( val );
    }

    public List<ConferenceInfoEntity> getRoomInfo() {
        return this.roomlist;
    }
}
