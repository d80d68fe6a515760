/*
 * Maps bundled template paths to their thumbnail drawables through one lazily created shared
 * instance. getInstance builds the instance once, and its constructor fills a static map whose
 * keys are relative paths such as "docx/eng/Resume.docx" or "pptx/Blank". isTemplate then tests a
 * path against that map, and getTemplateThumb returns its drawable. Callers must check isTemplate
 * before calling getTemplateThumb, because an unknown path makes the map return null and unboxing
 * that null to int throws a NullPointerException.
 */
package com.privenex.filemanager.manager;

import android.content.Context;

import com.privenex.orangepolarismeeting.mobile.R;

import java.util.HashMap;

public class TemplateManager
{
	/**
	 * These hold the same drawable IDs that loadThumbResourceToMap stores, so a result of
	 * getTemplateThumb can be compared with them. The blank document and the blank sheet share one
	 * image, while the blank slide has its own.
	 */
	public static final int THUMBNAIL_BLANK 	= R.drawable.fm_template_blank;
	public static final int THUMBNAIL_BLANK_PPT 	= R.drawable.fm_template_pptx_blank;
	public static final int THUMBNAIL_DOCX_01 	= R.drawable.fm_template_docx_01;
	public static final int THUMBNAIL_DOCX_02 	= R.drawable.fm_template_docx_02;
	public static final int THUMBNAIL_DOCX_03 	= R.drawable.fm_template_docx_03;
	public static final int THUMBNAIL_DOCX_04 	= R.drawable.fm_template_docx_04;
	public static final int THUMBNAIL_DOCX_05 	= R.drawable.fm_template_docx_05;
    
	public static final int THUMBNAIL_XLSX_01 	= R.drawable.fm_template_xlsx_01;
	public static final int THUMBNAIL_XLSX_02 	= R.drawable.fm_template_xlsx_02;
	public static final int THUMBNAIL_XLSX_03 	= R.drawable.fm_template_xlsx_03;
	public static final int THUMBNAIL_XLSX_04 	= R.drawable.fm_template_xlsx_04;
	public static final int THUMBNAIL_XLSX_05 	= R.drawable.fm_template_xlsx_05;
	    
	public static final int THUMBNAIL_PPTX_01	= R.drawable.fm_template_pptx_01;
	public static final int THUMBNAIL_PPTX_02 	= R.drawable.fm_template_pptx_02;
	public static final int THUMBNAIL_PPTX_03 	= R.drawable.fm_template_pptx_03;
	public static final int THUMBNAIL_PPTX_04 	= R.drawable.fm_template_pptx_04;
	public static final int THUMBNAIL_PPTX_05 	= R.drawable.fm_template_pptx_05;
	
	
	/**
	 * The suffixed variants match the keys under the "chn" folders, one for each English template
	 * of the same number.
	 */
	public static final int THUMBNAIL_DOCX_01_CN 	= R.drawable.fm_template_docx_01_cn;
	public static final int THUMBNAIL_DOCX_02_CN 	= R.drawable.fm_template_docx_02_cn;
	public static final int THUMBNAIL_DOCX_03_CN 	= R.drawable.fm_template_docx_03_cn;
	public static final int THUMBNAIL_DOCX_04_CN 	= R.drawable.fm_template_docx_04_cn;
	public static final int THUMBNAIL_DOCX_05_CN 	= R.drawable.fm_template_docx_05_cn;
	
	public static final int THUMBNAIL_XLSX_01_CN 	= R.drawable.fm_template_xlsx_01_cn;
	public static final int THUMBNAIL_XLSX_02_CN 	= R.drawable.fm_template_xlsx_02_cn;
	public static final int THUMBNAIL_XLSX_03_CN 	= R.drawable.fm_template_xlsx_03_cn;
	public static final int THUMBNAIL_XLSX_04_CN 	= R.drawable.fm_template_xlsx_04_cn;
	public static final int THUMBNAIL_XLSX_05_CN 	= R.drawable.fm_template_xlsx_05_cn;
	    
	public static final int THUMBNAIL_PPTX_01_CN		= R.drawable.fm_template_pptx_01_cn;
	public static final int THUMBNAIL_PPTX_02_CN = R.drawable.fm_template_pptx_02_cn;
	public static final int THUMBNAIL_PPTX_03_CN = R.drawable.fm_template_pptx_03_cn;
	public static final int THUMBNAIL_PPTX_04_CN = R.drawable.fm_template_pptx_04_cn;
	public static final int THUMBNAIL_PPTX_05_CN = R.drawable.fm_template_pptx_05_cn;
    
	/**
	 * Volatile, so a thread that sees a non-null reference also sees the map the constructor
	 * filled before the assignment.
	 */
	private volatile static TemplateManager	mTemplateManager	= null;
	/**
	 * Static but created only in the constructor, so it stays null until getInstance first runs;
	 * its keys are matched exactly and case-sensitively.
	 */
	private static HashMap<String, Integer> mTemplateThumbMap	= null;
	
	/**
	 * Double-checked locking: the outer test skips the lock once the instance exists, and the
	 * inner test stops two threads that both passed the first test from each constructing one.
	 * Only the first caller's context is ever used.
	 */
	public static TemplateManager getInstance(Context context) {
		if ( mTemplateManager == null ) {
			synchronized (TemplateManager.class) {
				if ( mTemplateManager == null ) {
					mTemplateManager = new TemplateManager( context );
				}
			}
		}
		return mTemplateManager;
	}
	
	private TemplateManager(Context context) {
		mTemplateThumbMap = new HashMap<String, Integer>();
		loadThumbResourceToMap( context );
	}
	
	/**
	 * True only for a path stored in the map verbatim; "docx/eng/resume.docx" with a lower-case r
	 * is not one.
	 */
	public boolean isTemplate(String templatePath) {
		return (mTemplateThumbMap.get( templatePath ) != null);
	}

	/**
	 * Unboxes the stored Integer, so it returns a drawable ID only for a path that isTemplate
	 * accepts.
	 */
	public int getTemplateThumb(String packagePath) {
		return mTemplateThumbMap.get( packagePath );
	}

	/**
	 * Puts 33 distinct entries: one blank for each of the three formats, plus five named templates
	 * per format in each of the two language folders.
	 */
	private static void loadThumbResourceToMap(Context context) {
		// Blank keys have no language folder or file extension, unlike the named templates.
		mTemplateThumbMap.put("docx/Blank",			R.drawable.fm_template_blank);

			mTemplateThumbMap.put("docx/eng/Resume.docx",	R.drawable.fm_template_docx_01);
			mTemplateThumbMap.put("docx/eng/Report.docx",	R.drawable.fm_template_docx_02);
			mTemplateThumbMap.put("docx/eng/Minutes.docx",	R.drawable.fm_template_docx_03);
			mTemplateThumbMap.put("docx/eng/Recipe.docx",	R.drawable.fm_template_docx_04);
			mTemplateThumbMap.put("docx/eng/Letter.docx",	R.drawable.fm_template_docx_05);

			mTemplateThumbMap.put("xlsx/Blank",				R.drawable.fm_template_blank);
			mTemplateThumbMap.put("xlsx/eng/Chart.xlsx",	R.drawable.fm_template_xlsx_01);
			mTemplateThumbMap.put("xlsx/eng/Loan Calculator.xlsx",	R.drawable.fm_template_xlsx_02);
			mTemplateThumbMap.put("xlsx/eng/Budget Planner.xlsx",	R.drawable.fm_template_xlsx_03);
			mTemplateThumbMap.put("xlsx/eng/Trip Itinerary.xlsx",	R.drawable.fm_template_xlsx_04);
			mTemplateThumbMap.put("xlsx/eng/Report.xlsx",			R.drawable.fm_template_xlsx_05);

			mTemplateThumbMap.put("pptx/Blank",				R.drawable.fm_template_pptx_blank);
			mTemplateThumbMap.put("pptx/eng/Album.pptx",	R.drawable.fm_template_pptx_01);
			mTemplateThumbMap.put("pptx/eng/Business Plan.pptx",	R.drawable.fm_template_pptx_02);
			mTemplateThumbMap.put("pptx/eng/Proposal.pptx",	R.drawable.fm_template_pptx_03);
			mTemplateThumbMap.put("pptx/eng/Marketing.pptx", R.drawable.fm_template_pptx_04);
			mTemplateThumbMap.put("pptx/eng/Travel Guide.pptx", R.drawable.fm_template_pptx_05);

			// These use the same file names as the "eng" entries, so only the folder part of the
			// key tells the language apart.
			mTemplateThumbMap.put("docx/chn/Resume.docx",	R.drawable.fm_template_docx_01_cn);
			mTemplateThumbMap.put("docx/chn/Report.docx",	R.drawable.fm_template_docx_02_cn);
			mTemplateThumbMap.put("docx/chn/Minutes.docx",	R.drawable.fm_template_docx_03_cn);
			mTemplateThumbMap.put("docx/chn/Recipe.docx",	R.drawable.fm_template_docx_04_cn);
			mTemplateThumbMap.put("docx/chn/Letter.docx",	R.drawable.fm_template_docx_05_cn);

			mTemplateThumbMap.put("xlsx/chn/Chart.xlsx",	R.drawable.fm_template_xlsx_01_cn);
			mTemplateThumbMap.put("xlsx/chn/Loan Calculator.xlsx",	R.drawable.fm_template_xlsx_02_cn);
			mTemplateThumbMap.put("xlsx/chn/Budget Planner.xlsx",	R.drawable.fm_template_xlsx_03_cn);
			mTemplateThumbMap.put("xlsx/chn/Trip Itinerary.xlsx",	R.drawable.fm_template_xlsx_04_cn);
			mTemplateThumbMap.put("xlsx/chn/Report.xlsx",R.drawable.fm_template_xlsx_05_cn);


			mTemplateThumbMap.put("pptx/chn/Album.pptx",	R.drawable.fm_template_pptx_01_cn);
			mTemplateThumbMap.put("pptx/chn/Business Plan.pptx",	R.drawable.fm_template_pptx_02_cn);
			mTemplateThumbMap.put("pptx/chn/Proposal.pptx",	R.drawable.fm_template_pptx_03_cn);
			mTemplateThumbMap.put("pptx/chn/Marketing.pptx",R.drawable.fm_template_pptx_04_cn);
			mTemplateThumbMap.put("pptx/chn/Travel Guide.pptx", R.drawable.fm_template_pptx_05_cn);
	}
}
