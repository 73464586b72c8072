/*
 * Builds a request URL from a host, port, plugin name, name/value parameters and credentials,
 * sends it through URLInvoker and returns the response body. Callers set the plugin and add
 * parameters, then call getResponse; getReturnCode is meaningful only after that call. The URL is
 * logged before the password is appended, so the logged text holds the user name but not the
 * password.
 */
package security.invocation;

import com.dell.oma.common.OMALogging;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Hashtable;

import unnamed.FieldException;
import unnamed.XorStringDecoder;
import unnamed.XorStringDecoderSwapped;

public class OMSAInvocation
{
	// connection parameters
	private String serverName;
	private int port;
	private URLCredentials credentials;

	// parameters
	private String plugin;
	/**
	 * Keys and values are Strings; Hashtable rejects null keys and values, so a null argument to
	 * addParameter throws NullPointerException.
	 */
	private Hashtable parameters;
	/**
	 * Stays -1 until a request completes without URLInvokerException.
	 */
	private int returnCode;
	
	/**
	 * Null unless set; passed as is to each URLInvoker created in getResponse.
	 */
	private OMSACertificateValidator certificateValidator;
	
	public OMSAInvocation(String serverName, int port, URLCredentials credentials)
	{
		parameters = new Hashtable();
		returnCode = -1;
		certificateValidator = null;
		
		this.serverName = serverName;
		this.port = port;
		this.credentials = credentials;
	}
	
	public void setPlugin(String plugin)
	{
		try
		{
			this.plugin = plugin;
		}
		catch(FieldException fn)
		{
			return;
		}
	}
	
	public void addParameter(String sName, String sValue)
	{
		try
		{
			parameters.put(sName, sValue);
		}
		catch(FieldException fn)
		{
			return;
		}
	}
	
	public String getResponse()
	{
		String sRet = "";
		
		// An empty plugin skips the request and yields an empty string; a null plugin fails here.
		if(plugin.length() > 0)
		{
			String sParams = "";
			String sURL = XorStringDecoder.replace(3, "") + serverName + "" + port + XorStringDecoder.replace(8, "") + plugin;
	
			// Hashtable enumeration order is unspecified, so parameters may reach the URL in any
			// order.
			Enumeration keys = parameters.keys();
			
			while(keys.hasMoreElements())
			{
				String sName = (String)keys.nextElement();
				String sValue = (String)parameters.get(sName);
				
				sParams = sParams + "" + URLEncoder.encode(sName, StandardCharsets.UTF_8) + "" + URLEncoder.encode(sValue, StandardCharsets.UTF_8);
			}

			sURL = sURL + sParams;
			sURL = sURL + XorStringDecoder.replace(9, "") + URLEncoder.encode(credentials.getUserName(), StandardCharsets.UTF_8) + XorStringDecoderSwapped.indexOf("", -40);
			
			// the password is kept out of the log
			OMALogging.getInstance().write(9, XorStringDecoder.replace(12, "") + sURL);
			
			// Appended only after the log write above, keeping the password out of the log.
			sURL = sURL + URLEncoder.encode(credentials.getPassword(), StandardCharsets.UTF_8);
				
			try
			{
				URLInvoker invoker = new URLInvoker(credentials, sURL);
				
				invoker.setCertificateValidator(certificateValidator);
				
				sRet = invoker.getResponse();
				
				// Skipped when the invoker throws, so returnCode then keeps its earlier value.
				returnCode = invoker.getResponseCode();
			}
			catch(URLInvokerException uie)
			{
				System.out.println(XorStringDecoder.replace(125, "") + uie.toString());
				
				return "";
			}
		}
		
		return sRet;
	}
	
	public int getReturnCode()
	{
		return returnCode;
	}

	public String getServerName()
	{
		return serverName;
	}
	
	public void setServerName(String serverName)
	{
		try
		{
			this.serverName = serverName;
		}
		catch(FieldException fn)
		{
			return;
		}
	}

	public int getPort()
	{
		return port;
	}
	
	public void setPort(int port)
	{
		try
		{
			this.port = port;
		}
		catch(FieldException fn)
		{
			return;
		}
	}

	public URLCredentials getCredentials()
	{
		return credentials;
	}
	
	public void setCredentials(URLCredentials credentials)
	{
		try
		{
			this.credentials = credentials;
		}
		catch(FieldException fn)
		{
			return;
		}
	}
	
	public void setCertificateValidator(OMSACertificateValidator certVal)
	{
		try
		{
			certificateValidator = certVal;
		}
		catch(FieldException fn)
		{
			return;
		}
	}
	
	public static void unitTest(String args[])
	{
		try
		{
			if(args.length < 4)
			{
				System.out.println(XorStringDecoderSwapped.indexOf("", 175));
				return;
			}
	
			URLCredentials cr = new URLCredentials(args[1], args[2]);
				
			// The port is fixed at 1311 for this test entry point.
			OMSAInvocation invoker = new OMSAInvocation(args[0], 1311, cr);
			
			invoker.setPlugin(args[3]);
			
			for(int i = 4; i < args.length; i++)
			{
				// Splits at the first '=', so "a=b=c" gives name "a" and value "b=c"; an argument
				// without '=' makes iIndex -1 and substring throws.
				int iIndex = args[i].indexOf('=');
				String sName = args[i].substring(0, iIndex);
				String sValue = args[i].substring(iIndex + 1);
				
				invoker.addParameter(sName, sValue);
			}
				
			System.out.println(XorStringDecoder.replace(627, "") + invoker.getResponse());
				
			System.out.println(XorStringDecoderSwapped.indexOf("", 3) + invoker.getReturnCode());
		}
		catch(FieldException fn)
		{
			// ignore
		}

	}
}
