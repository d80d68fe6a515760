/*
 * Finds network printers through the SNMP helper and fills PrinterInfo records, either for one
 * given IP address or for every printer FindNetPrinter reports. For each record it reads the
 * names, model and device ID, then queries status, color, duplex and port 9100 information. The
 * emulation code comes from ParseDeviceID, which reads the CMD: field of the device ID.
 * ParseMakeModel is the fallback, and when PCL support is reported the marker technology is tried
 * last. Each search replaces item and totalCount, which callers read afterwards, and SearchCancel
 * forwards to the same SNMP instance.
 */
package com.eg.anprint.PrtManage;

import android.util.Log;

import com.eg.android.NetSearch.SNMP;

public class Printer
{
    // Supported print emulations
    public static final int UNKNOWN              = 0 ;
    /**
     * Emulation codes stored in PrinterInfo.emulator. The parsers return the same values as
     * literals, for example 4 for FXGDI_PR_SUPPORTED and 7 for BJRASTER_SUPPORTED, and 0 when
     * nothing matched.
     */
    public static final int LASERJET_PCL_SUPPORTED    = 1 ;
    public static final int INKJET_PCL_SUPPORTED    = 2 ;
    public static final int ESCAPE_PR_SUPPORTED    = 3 ;
    public static final int FXGDI_PR_SUPPORTED     = 4 ;
    public static final int PCL5E_SUPPORTED         = 5 ;
    public static final int SAMSUNG_SPL_SUPPORTED    = 6 ;
    public static final int BJRASTER_SUPPORTED        = 7 ;
    public static final int ESCAPE_P2_SUPPORTED        = 8 ;
    public static final int HPGDI_SUPPORTED            = 9 ;
    public static final int BROTHERGDI_SUPPORTED    = 10 ;
    public static final int HPACL_SUPPORTED            = 11 ;
    public static final int SAMSUNG_SPL3_SUPPORTED    = 12 ;
    
    /**
     * Model names that allow the HBPL command set. ParseDeviceID compares the model name against
     * each entry with case-sensitive equals, and a model that is not listed gets no emulation from
     * that branch.
     */
    public static final String[] FXGDI_SUP_NAME = 
    {
    	"DocuPrint P158 b",
    	"DocuPrint M158 b",
    	"DocuPrint M158 ab",
    	"DocuPrint M158 f",
    	"DocuPrint P218 b",
    	"DocuPrint P215 b",
    	"DocuPrint M215 b",
    	"DocuPrint M218 fw",
    	"DocuPrint M215 fw",
    	"Dell 1355cn Color MFP",
    	"Dell 1355cnw Color MFP",
    	"Dell C1765nf Color Multifunction Printer",
    	"Dell C1765nfw Color Multifunction Printer",
    	"DocuPrint CM205 b",
    	"DocuPrint CM205 f",
    	"DocuPrint CM205 fw",
    	"DocuPrint CM215 b",
    	"DocuPrint CM215 f",
    	"DocuPrint CM215 fw",      	
    	"DocuPrint P105 b",
    	"DocuPrint P205 b",
    	"DocuPrint M105 b",
    	"DocuPrint M205 b",
    	"DocuPrint M105 ab",
    	"DocuPrint M105 f",
    	"DocuPrint M205 f",
    	"DocuPrint M205 fw",
    	"WorkCenre 6015B",
    	"WorkCenre 6015N",
    	"WorkCenre 6015NI",
    	"Phaser 3010",
    	"Phaser 3040",
    	"WorkCenre 3045B",
    	"WorkCenre 3045NI",
    	"AcuLaser CX17",
    	"AcuLaser CX17NF",
    	"LP-M620F",
    	"AcuLaser CX17WF",      
    	"AcuLaser M1400",
    	"LP-S120",
    	"AcuLaser MX14",
    	"LP-M120",
    	"AcuLaser MX14NF",
    	"LP-M120F",
    	"DocuPrint CM200 fw",
    	"MultiWriter 5650F",
    	"DocuPrint CM200 b",
    	"DocuPrint P200 b",
    	"DocuPrint M200 fw",
    	"MultiWriter 5100",
    	"MultiWriter 5100F"
    } ;
    
    /**
     * Number of entries in item after the last search; 0 when item is null.
     */
    public int                    totalCount = 0 ;//Get number of printers

    // Details of a printer
    public class PrinterInfo
    {
        /**
         * isColorSupported is only ever set to true, so it stays false unless the SNMP query
         * returns 1; emulator holds one of the codes above.
         */
        public String             ip ;      //IP address
        public String             sysName ; //name
        public String             sysDescrition ; //description
        public String             makeModel ;   //Model
        public boolean           isColorSupported ;
        public int               emulator ;
        
        public SNMP.EGPort9100Info     m_portinfo ;
        public SNMP.EGPRINTERSTS       m_printersts ;
        public SNMP.EGPRINTERINFO      m_printerInfo ;
        public boolean            isPDFDirect ;
        /**
         * Raw value returned by isDuplexSupported, stored without interpretation.
         */
        public int                duplexSupported ;
    } 

    /**
     * SearchCancel acts on this same instance that both search methods use.
     */
    private SNMP        sn = new SNMP();
    /**
     * Replaced by a new array on every search; null when the address is empty or nothing was
     * found.
     */
    public PrinterInfo[] item = null ;

    public Printer() {

    }


    /**
     * Builds a one-entry item for the given address from separate SNMP queries; a null or empty
     * address clears the results instead.
     */
    public void SearchSpecificPrinter(String sip) {

        // Specify printer IP address for search..
        if ( sip==null || "".equals(sip)  )
        {
            totalCount = 0;
            item = null;

            return;
        }

        // Printers were specified.
        totalCount = 1;
        item = new PrinterInfo[totalCount];
        item[0] = new PrinterInfo();

        item[0].ip = sip;
        String s_sysName =sn.GetSystemName(sip);

        String s_Description =sn.GetSystemDescription(sip);
        item[0].sysName = s_sysName;
        item[0].sysDescrition = s_Description;

        String s_model = sn.GetMakeModel(sip);
        item[0].makeModel = s_model;
        String s_deviceId =sn.GetDeviceID(sip);
        String s_deviceLocation = sn.GetDeviceLocation(sip);
        // ParseDeviceID and isPDFDirect read deviceId and MakeModel from this object rather than
        // from the local strings.
        item[0].m_printerInfo = sn.new EGPRINTERINFO(sip,s_sysName,s_Description,s_model,s_deviceId,s_deviceLocation);
        item[0].isPDFDirect = isPDFDirect(item[0].m_printerInfo.deviceId);



        // Check printer's status.
        if( item[0].m_printerInfo!=null )
        {
            item[0].m_printersts =sn.GetPrinterStatus(sip);
        }
        else
            return;

        // Check PDL.
        int l_nemulator = sn.isPCLSupported(sip);
        int markerMarkTec = sn.GetMarkerTechSupported( sip );
        int emulate;

        // With bit 0 of the PCL result set, the order is device ID, then model name, then marker
        // technology, where 3, 4 or 5 give 1 and 12, 13 or 14 give 2. Example: no CMD: field, an
        // unmatched model and markerMarkTec 4 give emulate 1, while with bit 0 clear the same
        // printer keeps 0.
        if ( (l_nemulator & 1) != 0 )
        {
            emulate = ParseDeviceID(item[0].m_printerInfo.deviceId, item[0].m_printerInfo.MakeModel, markerMarkTec);

            if( emulate == 0 )
                emulate = ParseMakeModel(item[0].m_printerInfo.MakeModel);

            if( emulate == 0 )
            {
                if (markerMarkTec == 3 || markerMarkTec == 4 || markerMarkTec == 5)
                    emulate = 1;
                else if (markerMarkTec == 12 || markerMarkTec == 13 || markerMarkTec == 14)
                    emulate = 2;
            }

            item[0].emulator = emulate;
        }
        else
        {
            emulate = ParseDeviceID(item[0].m_printerInfo.deviceId, item[0].m_printerInfo.MakeModel, markerMarkTec);

            if( emulate == 0 )
                 emulate = ParseMakeModel(item[0].m_printerInfo.MakeModel);

            item[0].emulator = emulate;
        }

        // Check whether color printing is available.
        if (sn.isColorSupported(sip)==1)
            item[0].isColorSupported = true;

        item[0].duplexSupported = sn.isDuplexSupported(sip);

        // Get 9100 Port's status.
        item[0].m_portinfo =sn.get9100PortInfo(sip);
    }

    /**
     * Asks the SNMP helper how many printers it found and builds one record per index from
     * GetPrinterInfo; a count of zero or less leaves item null.
     */
    public void SearchAllPrinter()
    {
        // Common to all search.
        totalCount = sn.FindNetPrinter() ;

        if (totalCount>0)
        {
            item = new PrinterInfo[totalCount];

            for (int n=0; n<totalCount; n++)
            {
                item[n]       = new PrinterInfo();
                // ip, model and names are copied from m_printerInfo only when it is present; the
                // null check below also guards the status and capability queries.
                item[n].m_printerInfo = sn.GetPrinterInfo(n);

                // A null entry still takes its slot in item, but its ip, makeModel and names stay
                // null and its emulator stays 0.
                if (item[n].m_printerInfo != null)
                {
                    item[n].ip    = item[n].m_printerInfo.ip;
                    item[n].makeModel   = item[n].m_printerInfo.MakeModel;

                    item[n].sysName   = item[n].m_printerInfo.sysName;
                    item[n].sysDescrition = item[n].m_printerInfo.sysDescrition;
                }


                {
                    // Check printer's status.
                    if (item[n].m_printerInfo!=null)
                    {
                        String ip = item[n].m_printerInfo.ip;
                        item[n].m_printersts =sn.GetPrinterStatus(ip);

                     // Check PDL.
                        int l_nemulator = sn.isPCLSupported(ip);
                        int markerMarkTec = sn.GetMarkerTechSupported( ip );
                        int emulate;

                        // Same emulation choice as in SearchSpecificPrinter, including the
                        // marker-technology fallback only when bit 0 is set.
                        if (((l_nemulator) & (1)) != 0)
                        {
                            emulate = ParseDeviceID(item[n].m_printerInfo.deviceId, item[n].m_printerInfo.MakeModel, markerMarkTec);

                            if( emulate == 0 )
                                emulate = ParseMakeModel(item[n].m_printerInfo.MakeModel);

                            if( emulate == 0 )
                            {
                                if (markerMarkTec == 3 || markerMarkTec == 4 || markerMarkTec == 5)
                                    emulate = 1;
                                else if (markerMarkTec == 12 || markerMarkTec == 13 || markerMarkTec == 14)
                                    emulate = 2;
                            }

                            item[n].emulator = emulate;
                        }
                        else
                        {
                            emulate = ParseDeviceID(item[n].m_printerInfo.deviceId, item[n].m_printerInfo.MakeModel, markerMarkTec);

                            if( emulate == 0 )
                                emulate = ParseMakeModel(item[n].m_printerInfo.MakeModel);

                            item[n].emulator = emulate;
                        }

                        // Check whether color printing is available.
                        if (sn.isColorSupported(ip)==1)
                            item[n].isColorSupported = true;

                        item[n].duplexSupported = sn.isDuplexSupported(ip);

                        // Get 9100 Port's status.
                        item[n].m_portinfo =sn.get9100PortInfo(ip);

                        // In this path PDF support is read after the port query; in
                        // SearchSpecificPrinter it is read before the status query.
                        item[n].isPDFDirect = isPDFDirect(item[n].m_printerInfo.deviceId);

                    } // if (item[n].m_printerInfo!=null)
                }
            } // for

        }
        else
        {
            // totalCount keeps whatever value FindNetPrinter returned.
            item = null;
        }
    }

    /**
     * Forwards the cancel to the shared SNMP instance.
     */
    public void SearchCancel()
    {
        if( sn != null )
            sn.SearchCancel();
    }

	/**
	 * Returns 0 unless the device ID has at least two characters, a CMD: key and a ';' after it.
	 * Only the text between them is searched, and the first matching branch wins. Example:
	 * "MFG:X;CMD:PCL6,PCL5E;" gives cmd "PCL6,PCL5E" and returns 1, never 5.
	 */
	private int ParseDeviceID( String deviceID, String modelName, int markerMarkTec )
	{
        int emulate = 0;

	    Log.d("WiFi Printer", "deviceID[ " + deviceID + " ]");
        if (deviceID != null && deviceID.length()>=2)
        {
            int posCMD = deviceID.indexOf("CMD:");

            // Without a CMD: field, only the two name checks can give 2.
            if( posCMD == -1 )
            {
                if( deviceID.contains("Photosmart") || deviceID.contains("Officejet Pro") )
                    emulate = 2;
            }
            else
            {
            	String comand = deviceID.substring(posCMD+4);

                int posEND = comand.indexOf(";");

                // With no ';' after CMD:, nothing is matched, even when the command list is the
                // last field.
                if( posEND != -1 )
                {
                	String cmd = comand.substring(0,posEND);

                    if ((cmd.indexOf("PCL6")!=-1) || (cmd.indexOf("PCLXL")!=-1))
                    {
                        emulate = 1 ;
                    }
                    else if (cmd.indexOf("PCL3")!=-1)
                    {
           				emulate = 2 ;
                    }
                    else if ((cmd.indexOf("PCL5E")!=-1) || (cmd.indexOf("PCL,")!=-1))
                    {
                    	// "PCL," matches a plain PCL entry followed by a comma. Example: cmd
                    	// "PCL,PJL" gives 5, or 2 when PCL5E is absent and the device ID contains
                    	// one of the two names.
                    	if ( (cmd.indexOf("PCL5E")==-1) && ((deviceID.contains("Photosmart")) || (deviceID.contains("Deskjet"))) )
                    		emulate = 2; 
                    	else
                    		emulate = 5;
                    }
                    else if (cmd.indexOf("ESCPR")!=-1)
                    {
                    	emulate = 3;
                    }
                    else if (cmd.indexOf("HBPL")!=-1)
                    {
                    	// HBPL series: supported only for listed models
                    	boolean isFxGDI = false ;
                    	
                    	// Because "HBPL" contains "HBP", a cmd with HBPL always ends in this
                    	// branch, so the later HBP branch that returns 10 only sees cmds with HBP
                    	// but no HBPL.
                    	for( int i=0; i<FXGDI_SUP_NAME.length; i++ )
                    	{
                    		if( FXGDI_SUP_NAME[i].equals(modelName) )
                    		{
                    			isFxGDI = true ;
                    			break ;
                    		}
                    	}
                    	
                    	if( isFxGDI )                    		
                           emulate = 4 ;//FXGDI_PR_SUPPORTED
                    }
                    else if (cmd.indexOf("SPL")!=-1)
                    {                       
                    	// These tests read the whole device ID, not just cmd. Example: "CMD:SPL5;"
                    	// gives 12, while "CMD:SPL3,SPLC;" gives 6.
                    	if( (deviceID.contains("SPL3") || deviceID.contains("SPL5")) && !deviceID.contains("SPLC") && 
                    			!deviceID.contains("SPL7") && !deviceID.contains("SPL-C") )
                    	    emulate = 12;//SAMSUNG_SPL3_SUPPORTED
                    	else
                    		emulate = 6;//SAMSUNG_SPL_SUPPORTED
                    }
                    else if (cmd.indexOf("BJRASTER")!=-1)
                    {
                        emulate = 7;
                    }
                    else if (cmd.indexOf("ESCPL2")!=-1)
                    {
                        emulate = 8;
                    }else if( cmd.indexOf("ZJS") != -1 )
                   {
                	   emulate = 9; //HP  ZJS
                   }
                   else if( deviceID.contains("Brother") && cmd.indexOf("HBP") != -1 )
                   {
                	   emulate = 10; //Brother HBPL 
                   }
                   else if( deviceID.contains("HP LaserJet") && cmd.indexOf("ACL") != -1 )
                   {
                	   emulate = 11; //HP Laserjet  ACL 
                   }
                   else
                   {
                       // Last resort when cmd matched no token: either of the two name strings in
                       // the device ID gives 2.
                       if( (deviceID.contains("Photosmart")) || (deviceID.contains("Officejet")) )
                       {
                    	   emulate = 2;
                       }
                   }
                }
            }
        }

        return emulate;
	}

    /**
     * Uses the same CMD: extraction as ParseDeviceID and returns true when cmd contains "PDF" or
     * "pdf"; a mixed-case entry such as "Pdf" does not match.
     */
    private boolean isPDFDirect( String deviceID )
   {
       boolean bRet = false;

       if( deviceID != null && deviceID.length() >= 2 )
        {
            int posCMD = deviceID.indexOf("CMD:");

            if( posCMD != -1 )
            {
                String comand = deviceID.substring(posCMD + 4);

                int posEND = comand.indexOf(";");

                if( posEND != -1 )
                {
                    String cmd = comand.substring(0, posEND);

                    if ( cmd.indexOf("PDF")!=-1 || cmd.indexOf("pdf")!=-1 )
                    {
                        bRet = true;
                    }
                }
            }
        }

       return bRet;
   }

    /**
     * Returns 2 only when the model string contains the one name it checks; otherwise it returns
     * 0, including for null.
     */
    private int ParseMakeModel( String MakeModel )
    {
       int emulate = 0;

       if( MakeModel != null && MakeModel.contains("Photosmart") )
       {
            emulate = 2;
       }

       return emulate;
    }

}
