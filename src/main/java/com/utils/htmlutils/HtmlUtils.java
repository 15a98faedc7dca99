/*
 * Extracts http image links ending in jpg from HTML text.
 */
package com.utils.htmlutils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlUtils {

	public static List<String> getImgSrcList(String htmlText){
		List<String> imgSrc = new ArrayList<String>();
		Pattern p = Pattern
				.compile(
						"<img.*?src=\"http://(.*?).jpg\"",Pattern.CASE_INSENSITIVE);
				Matcher m = p.matcher(htmlText);
				while (m.find()) {
					String src = m.group(1);
					if(src.length()<100){
						imgSrc.add("http://" + src + ".jpg");
					}
				}
		return imgSrc;
	}

}
