/*
 * Converts between form records and Excel workbooks using per-field FieldDTO metadata.
 * exportLineColumn writes a header row of field descriptions and one row per Entity, turning
 * stored "value&-&label" choice strings into display labels through danxuan and duoxuan, then
 * sends the .xlsx bytes to the HTTP response. importReturnOne works the other way for one sheet
 * row. It maps displayed labels back to "value&-&label" strings by matching them against static
 * options in the field config or against options fetched through CommonController.callback, with
 * dataKey locating the array and cengji walking cascader levels. The shared date formats keep both
 * directions on the same text patterns.
 */
package com.vallania.util;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.db.Entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.toolkit.ObjectUtils;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.vallania.DTO.FieldDTO;
import com.vallania.controller.CommonController;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.time.FastDateFormat;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ExcelUtil {
    private static final Logger log = LoggerFactory.getLogger(ExcelUtil.class);
    @Resource
    private CommonController commonController;
    /**
     * Export and import share these formats, so dates are written and read with the same
     * yyyy-MM-dd, yyyy-MM-dd HH:mm:ss and HH:mm:ss patterns; FastDateFormat instances are
     * thread-safe, so one static copy serves every call.
     */
    private static final FastDateFormat date = FastDateFormat.getInstance("yyyy-MM-dd");
   
    private static final FastDateFormat datetime = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss");
    private static final FastDateFormat time = FastDateFormat.getInstance("HH:mm:ss");
    //用于同级判断，判断他是否是同级别的
    private static final List<String> tongji= Arrays.asList(new String[] {"radio", "switch", "checkbox", "select"});//同级
    /**
     * Cascader components store a path of selections across levels rather than one flat option
     * list, and import resolves them level by level through cengji.
     */
    private static final List<String> jilian=Arrays.asList(new String[]{"cascader"});//级联数组
    /**
     * Union of both lists; a field whose tagIcon is in it gets its stored value converted between
     * value form and label form on export and import.
     */
    private static final List<String> all=Stream.of(tongji,jilian)
            .flatMap(Collection::stream)
            .collect(Collectors.toList());
    /**
     * @msg:导出Excel
     * @param sheetname sheet名
     * @param data 数据
     * @param isShowFieldDTO 导出表头字段
     * @param response 输出
     * @return: byte[]
     */
    public <T> byte[] exportLineColumn(String sheetname, List<Entity> data, List<FieldDTO> isShowFieldDTO, HttpServletResponse response) throws Exception {
        //创建一个新的Excel工作簿
        XSSFWorkbook workbook = new XSSFWorkbook();
        // A blank or null name is replaced with "sheet" before the sheet is created.
        if (StringUtils.isBlank(sheetname)) sheetname = "sheet";
        //创建一个工作表并命名
        Sheet sheet = workbook.createSheet(sheetname);
        //创建表头行
        Row header = sheet.createRow(0);
        //写入标题（表头）
        for (int i = 0; i < isShowFieldDTO.size(); i++) {
            // Column i of the header holds the description of field i, and data cells below use
            // the same index, so the order of isShowFieldDTO sets the column order.
            String fieldDesc = isShowFieldDTO.get(i).getFieldDesc();
            Cell cell = header.createCell(i);
            cell.setCellValue(fieldDesc);
        }
        // 从第二行开始，写入数据
        for (int j = 1; j < data.size()+1; j++) {
            // Row j holds record j-1 because row 0 is the header; the header variable is reused
            // for each data row.
            header = sheet.createRow(j);
            Entity d = data.get(j - 1);
            for (int i = 0; i < isShowFieldDTO.size(); i++) {
                FieldDTO fieldDTO=isShowFieldDTO.get(i);
                Map<String, Object> config = fieldDTO.getConfig();
                // A config without tagIcon yields null, which is not in all, so the raw value is
                // written unchanged.
                String tagIcon =(String) config.get("tagIcon");
                Object v = d.get(fieldDTO.getFieldName());
                // Values are converted to labels only when present; a null value leaves the cell
                // created but empty.
                if(all.contains(tagIcon) && null!=v){
                    Boolean multiple = (Boolean) config.get("multiple");
                    // A multiple flag that is null or false takes the single-choice path.
                    if(ObjectUtil.isNotEmpty(multiple) && multiple){//多选
                        v=duoxuan(v);
                    }else{
                        v=danxuan(v);
                    }
                }
                Cell cell = header.createCell(i);
                if (null!=v) {
                    // The switch picks how a non-null value is written; field types not listed
                    // here reach the trailing text write.
                    switch (fieldDTO.getFieldType()) {
                        case "Date":
                            cell.setCellValue(date.format(v));
                            // continue moves to the next column, so the toString write below does
                            // not overwrite the formatted date; the value must be something
                            // FastDateFormat can format, such as a Date.
                            continue;
                        case "DateTime":
                            cell.setCellValue(datetime.format(v));
                            continue;
                        case "Time":
                            cell.setCellValue(time.format(v));
                            continue;
                        case "Integer":
                        case "Long":
                            // 如果是数字，写入数字值
                            cell.setCellValue(((Number) v).doubleValue());
                            // Integer and Long values become numeric cells so Excel treats them as
                            // numbers; continue again skips the text write.
                            continue;
                        case "Boolean":
                        case "String":
                        case "Blob":
                        cell.setCellValue(v.toString());
                            // break only leaves the switch, so these types reach the toString
                            // write below like any unlisted type.
                            break;
                    }
                // After a choice conversion v is already a label string, e.g. "Red" or "Red,Blue".
                cell.setCellValue(v.toString());//转为String
                }
            }
        }
        //创建一个ByteArrayOutputStream来累积数据
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        //写入并获取字节数据
        workbook.write(byteArrayOutputStream);
        // The workbook is serialized once here for the returned bytes and the Content-Length
        // value, and is written again to the response stream below.
        byte[] fileBytes = byteArrayOutputStream.toByteArray();
        //获取文件大小
        int fileSize = fileBytes.length;
        //设置响应头
        response.reset();
        response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        // The file name is the current time in milliseconds, so each export gets a numeric name.
        response.addHeader("Content-Disposition", "attachment;filename=" + System.currentTimeMillis() + ".xlsx");
        //设置自定义的Content-Length头
        response.setContentLength(fileSize);
        //强制立即发送所有已写入的数据
        response.flushBuffer();
        // Headers are set and flushed before this point; the body is then written from the
        // workbook itself, and the stream is flushed and closed.
        OutputStream os = new BufferedOutputStream(response.getOutputStream());
        //将字节数据写入输出流
        workbook.write(os);
        os.flush();
        os.close();
        return fileBytes;
    }
    /**
     * @msg:读取一行数据
     * @param isShowFieldDTO
     * @param row
     * @param i 几行
     * @return: java.util.Map<java.lang.String,java.lang.Object>
     */
    public Map<String, Object> importReturnOne(List<FieldDTO> isShowFieldDTO, Row row,int i) throws Exception {
        // Keys are field names; a column whose cell is missing or whose text ends up empty gets no
        // entry, so callers see absent keys rather than empty strings.
        Map<String, Object> params = new HashMap<>();
        for (int j = 0; j < isShowFieldDTO.size(); j++) {
            Cell cell = row.getCell(j);
            if (ObjectUtils.isEmpty(cell)) continue;
            //判断值是日期还是字符串
            String string=null;
            FieldDTO fieldDTO = isShowFieldDTO.get(j);
            // Numeric cells are split into date-formatted cells and plain numbers; cells of any
            // other type are read as strings.
            if (cell.getCellType() == Cell.CELL_TYPE_NUMERIC) {
                // 如果单元格是数字类型
                if (DateUtil.isCellDateFormatted(cell)) {
                    // 如果单元格是日期格式
                    Date dateCellValue = cell.getDateCellValue();
                    // A date cell is rendered according to the field type; for any type other than
                    // Date, DateTime or Time the string stays null and the column is skipped
                    // below.
                    switch (fieldDTO.getFieldType()){
                        case "Date":
                            string = date.format(dateCellValue);
                            break;
                        case "DateTime":
                            string = datetime.format(dateCellValue);
                            break;
                        case "Time":
                            string = time.format(dateCellValue);
                            break;
                    }
                } else {
                    double numericValue = cell.getNumericCellValue();
                    // String.valueOf on a double keeps a decimal part, so a cell holding 5 becomes
                    // "5.0".
                    string = String.valueOf(numericValue);
                }
            } else {
                string = cell.getStringCellValue();
            }
            // Skips both null and empty text, including a date cell whose field type matched no
            // case above.
            if(ObjectUtils.isEmpty(string)) continue;
            //反显，优化处理后传入参数中
            Map<String, Object> config = fieldDTO.getConfig();
            String tagIcon =(String) config.get("tagIcon");
            String dataType=(String) config.get("dataType");
            // Choice fields are converted from displayed labels back to stored values; all other
            // fields keep the text as read.
            if(all.contains(tagIcon)){
                Boolean multiple = (Boolean) config.get("multiple");
                // Flat choice components (radio, switch, checkbox, select) use the single- or
                // multi-choice import helpers; the else branch handles cascader.
                if(tongji.contains(tagIcon)){
                    if(ObjectUtil.isNotEmpty(multiple) && multiple){//多选
                        string=duoxuanImport(dataType,config,string);
                    }else{//单选
                        string=danxuanImport(dataType,config,string);
                    }
                }else{
                    // For cascaders, props supplies key names: dataKey locates the option array in
                    // a dynamic response, and label, value and children name the fields inside
                    // each option node.
                    JSONObject options=(JSONObject) config.get("props");
                    String dataKey=options.getString("dataKey");
                    String children=options.getString("children");
                    String labels=options.getString("label");
                    String values=options.getString("value");
                    List<String> list=new ArrayList<>();
                    // The cell holds the selected path as comma-separated labels from the top
                    // level down, e.g. "Asia,China".
                    String[] split = string.split(",");//Excel中读取的值
                    JSONArray jsonArray=new JSONArray();
                    // Static options come straight from config; otherwise the configured action is
                    // called and dataKey digs the option array out of its JSON result.
                    if("静态数据".equals(dataType)){//静态
                        jsonArray=(JSONArray) config.get("options");
                    }else{//动态数据
                        String action=(String) config.get("action");
                        JSONObject get = commonController.callback(action);
                        jsonArray=dataKey(dataKey,get);
                    }
                    // Each label is matched within the current level, and the matched node's
                    // children become the level for the next label. For "Asia,China" the list gets
                    // "a&-&Asia" and then "c&-&China" if both match; once a label has no match,
                    // cengji returns null and later labels add nothing.
                    for(String s : split){
                        jsonArray=cengji(list,jsonArray,s,labels,values,children);
                    }
                    // Stored as a JSON array string such as ["a&-&Asia","c&-&China"], the same
                    // form duoxuan reads on export.
                    string= JSON.toJSONString(list);//不管是单级多级，多选单选都是返回这个
                }
            }
            // Single-choice import returns null when no label matches, so the key can be present
            // with a null value.
            params.put(fieldDTO.getFieldName(), string);
        }
        return params;
    }
    //级联遍历
    public JSONArray cengji(List<String> list, JSONArray jsonArray, String s,String labels,String values,String children) {
        // An empty or null level ends the walk, which is how a failed match at an earlier level
        // stops later labels from being added.
        if(ObjectUtil.isEmpty(jsonArray)){
            return null;
        }
        for (int i1 = 0; i1 < jsonArray.size(); i1++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i1);
            String label=jsonObject.getString(labels);
            // The comparison is exact with no trimming, so a space after a comma in the cell
            // prevents a match.
            if(s.equals(label)){//是这个选项
                String value=jsonObject.getString(values);
                list.add(value+"&-&"+s);
                // Returns the children array of the match, which is null for a node without that
                // key.
                return jsonObject.getJSONArray(children);
            }
        }
        return null;
    }

    //单选，取出“value&-&text”中展示的名称
    public Object danxuan(Object v){
        // The stored single-choice form is "value&-&label", e.g. "3&-&Red".
        String va=(String) v;
        String[] split = va.split("&-&");
        // Only exactly two parts count as the stored form: "3&-&Red" gives "Red", while a plain
        // "Red" or a string with more separators is returned unchanged.
        if(split.length==2){//新增的是格式化后的，有简单错误验证
            v= split[1];//$text展示的名称
        }
        return v;
    }
    /**
     * Turns a stored multi-choice JSON array into a comma-joined list of labels.
     */
    public Object duoxuan(Object v){
        // Accepts either JSON text or an already parsed collection, which is serialized back to
        // JSON so both go through parseArray.
        List<String> list = JSON.parseArray(v instanceof String ? (String) v : JSON.toJSONString(v), String.class);
        List<String> re=new ArrayList<>();
        list.stream().forEach(f->{
            String[] split = f.split("&-&");
            if(split.length==2){//新增的是格式化后的，有简单错误验证
                re.add( split[1]);//$text展示的名称
            }else{//自定义写入的，原封不动
                re.add(  f);
            }
        });
        // Example: ["1&-&A","2&-&B","x"] becomes "A,B,x"; entries without exactly one separator
        // are kept as written.
        return re.stream().collect(Collectors.joining(","));
    }
    //单选，从config和导入值规整后处理
    public String danxuanImport(String dataType,Map<String, Object> config,String string) throws Exception {
        // Static options use the fixed keys label and value, while dynamic options use the key
        // names given in props.
        if("静态数据".equals(dataType)){//静态
            JSONArray jsonArray=(JSONArray) config.get("options");
            for (int i1 = 0; i1 < jsonArray.size(); i1++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i1);
                String label=jsonObject.getString("label");
                if(string.equals(label)){//是这个选项
                    String value=jsonObject.getString("value");
                    // Returns on the first option whose label equals the cell text, e.g. label Red
                    // with value 3 gives "3&-&Red".
                    return value+"&-&"+string;//找到了
                }
            }
        }else{//动态数据
            JSONObject options=(JSONObject) config.get("props");
            String dataKey=options.getString("dataKey");
            String labels=options.getString("label");
            String values=options.getString("value");
            String action=(String) config.get("action");

            // Options are fetched again on every call, which means once per cell of such a field
            // during an import.
            JSONObject get = commonController.callback(action);//请求

            JSONArray jsonArray=dataKey(dataKey,get);

            for (int i1 = 0; i1 < jsonArray.size(); i1++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i1);
                String label=jsonObject.getString(labels);
                if(string.equals(label)){//是这个选项
                    String value=jsonObject.getString(values);
                    return value+"&-&"+string;//找到了
                }
            }
        }
        // No matching label gives null, which importReturnOne stores as the field value.
        return null;
    }

    //dataKey转换
    public JSONArray dataKey(String dataKey,JSONObject get) {
        //动态 dataKey
        String[] split1 = dataKey.split("\\.");//看看有几级
        // A dataKey without dots names a top-level array; a dotted one such as "data.list" first
        // steps into get.getJSONObject("data"), then reads the array "list" from it.
        if (split1.length == 1) {
            return get.getJSONArray(dataKey);
        } else {
            for (int i = 0; i < split1.length - 1; i++) {
                get = get.getJSONObject(split1[i]);
            }
            return get.getJSONArray(split1[split1.length-1] );
        }
    }
    //多选，从config和导入值规整后处理
    public String duoxuanImport(String dataType,Map<String, Object> config,String string) throws Exception {
        // Each comma-separated label is matched on its own against one flat option list, unlike
        // cengji, which descends one level per label.
        List<String> list=new ArrayList<>();
        String[] split = string.split(",");//导入的值
        if("静态数据".equals(dataType)){//静态
            JSONArray jsonArray=(JSONArray) config.get("options");
            for(String s : split){
                for (int i1 = 0; i1 < jsonArray.size(); i1++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i1);
                    String label=jsonObject.getString("label");
                    if(s.equals(label)){//是这个选项
                        String value=jsonObject.getString("value");
                        list.add(value+"&-&"+s);
                        // Only the first option with that label is used; labels with no match are
                        // dropped, so "A,Z" with only A known yields ["1&-&A"].
                        break;//找到就往下跳，找下一个
                    }
                }
            }
        }else{//动态数据
            JSONObject options=(JSONObject) config.get("props");
            String dataKey=options.getString("dataKey");
            String labels=options.getString("label");
            String values=options.getString("value");
            String action=(String) config.get("action");

            JSONObject get = commonController.callback(action);//请求
            JSONArray jsonArray=dataKey(dataKey,get);
            for(String s : split){
                for (int i1 = 0; i1 < jsonArray.size(); i1++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i1);
                    String label=jsonObject.getString(labels);
                    if(s.equals(label)){//是这个选项
                        String value=jsonObject.getString(values);
                        list.add(value+"&-&"+s);
                        break;
                    }
                }
            }
        }
        // Returns a JSON array string, "[]" when nothing matched, which duoxuan reads back on
        // export.
        return JSON.toJSONString(list);
    }
}
