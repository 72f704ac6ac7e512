/*
 * Builds numbered keys from a pattern made of literal text, a run of zeros and {name}
 * placeholders. The number comes from a configured query run with the document as named
 * parameters, raised to at least the last number this instance issued for the same criterion
 * values, then incremented. setPattern must be called before generate, because it builds the
 * number format. Example: pattern "{dept}-0000" and a next number of 8 give "SALES-0008" when dept
 * is SALES.
 */
package com.telsavo.framework.util.id;

import com.telsavo.framework.dao.JdbcDaoSupport;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class PatternKeyGenerator extends JdbcDaoSupport implements KeyGenerator{
	
	/**
	 * Last number issued per list of criterion values, kept in memory for this instance only and
	 * never cleared.
	 */
	private Map<List<String>, Integer> generateHistory = new HashMap<List<String>, Integer>();		
	private String[] criterionKeys;
	private String pattern;
	private DecimalFormat decimalFormat;
	private String query;
	
	public void setCriterionKeys(String[] criterionKeys) {
		this.criterionKeys = criterionKeys;
	}
	
	public void setPattern(String pattern) {
		this.pattern  = pattern;
		// Keeps only the zeros of the pattern, so "{dept}-0000" gives the format "0000" and pads
		// numbers to four digits.
		decimalFormat = new DecimalFormat(this.pattern.replaceAll("[^0]",""));
	}
	
	public void setQuery(String query) {
		this.query  = query;
	}
	
	
	/**
	 * synchronized so that the read, compare and store on generateHistory happen as one step per
	 * instance.
	 */
	@Override
	public synchronized String generate(Map<String, Object> doc) {
		String[] criterionValues = new String[criterionKeys.length];
		for(int i=0; i<criterionKeys.length; i++){
			criterionValues[i] = (String)doc.get(criterionKeys[i]);
		}
		// value-based key so equal criterion values share one history entry
		List<String> historyEntry = Arrays.asList(criterionValues);
		//非原子性攻撃
		int repositoryKey = getRepositoryKey(doc);
		//同一ID採番
		int historyKey = 0;
		// Example: the query returns 6 and the history holds 7, so 7 is used; then 8 is both
		// stored and formatted.
		if(generateHistory.get(historyEntry) != null) historyKey = generateHistory.get(historyEntry);
		if(repositoryKey < historyKey) repositoryKey = historyKey;
		generateHistory.put(historyEntry, ++repositoryKey);
		
		//パターンの生成
		Pattern p = Pattern.compile("\\{[\\w]+\\}");  
		// The first run of zeros in the pattern takes the formatted number, before any value is put in.
		Matcher macher = p.matcher(pattern.replaceFirst("[0]+", decimalFormat.format(repositoryKey)));
		StringBuffer sb = new StringBuffer();
		while (macher.find()) {   
			// Each {name} becomes doc's value for name, taken literally.
			macher.appendReplacement(sb, Matcher.quoteReplacement((String)doc.get(macher.group().replaceAll("[^\\w]","")))); 
		}   
		macher.appendTail(sb);
		return sb.toString();
	}
	
	@Transactional(readOnly = true, propagation = Propagation.SUPPORTS)
	private int getRepositoryKey(Map<String, Object> doc){
		// The query must return a single integer; the doc entries serve as its named parameters.
		return getNamedParameterJdbcTemplate().queryForObject(query, doc, Integer.class);
	}
}
