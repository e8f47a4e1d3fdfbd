-- Tables of the program itself; run at every start, so each statement may run again.

CREATE TABLE IF NOT EXISTS online_form (
    id varchar(64) NOT NULL PRIMARY KEY,
    creater varchar(64),
    creater_name varchar(64),
    creater_date datetime,
    table_name varchar(64),
    db_name varchar(64),
    whole_table_name varchar(64),
    comment varchar(255),
    form_id varchar(64),
    fields longtext,
    status int DEFAULT 0,
    is_stream tinyint(1) DEFAULT 0,
    updater varchar(64),
    updater_name varchar(64),
    updater_date datetime,
    relation_flow varchar(255),
    allocation varchar(255),
    template_type int,
    is_deleted int DEFAULT 0,
    relation_stream varchar(500),
    main_id varchar(64) DEFAULT '0',
    isshow tinyint(1) DEFAULT 0,
    out_api varchar(500),
    bind_filed varchar(255),
    default_filed varchar(255)
) COMMENT = '在线表单';

CREATE TABLE IF NOT EXISTS online_form_report (
    id varchar(64) NOT NULL PRIMARY KEY,
    creater varchar(64),
    creater_name varchar(64),
    creater_date datetime,
    sql_type int DEFAULT 0,
    relation_id varchar(64),
    sql_exq text,
    fields longtext,
    db_name varchar(64),
    comment varchar(255),
    status int DEFAULT 0,
    is_deleted int DEFAULT 0,
    updater varchar(64),
    updater_name varchar(64),
    updater_date datetime
) COMMENT = '报表SQL';

CREATE TABLE IF NOT EXISTS page_config (
    id varchar(64) NOT NULL PRIMARY KEY,
    creater varchar(64),
    creater_name varchar(64),
    creater_date datetime,
    field_name varchar(64),
    field_desc varchar(255),
    field_type varchar(32),
    page_path varchar(255),
    is_show tinyint(1),
    is_search tinyint(1),
    formatter varchar(64),
    dict_key varchar(64),
    search_map varchar(500),
    sort int DEFAULT 0,
    column_width int,
    is_export tinyint(1),
    is_order tinyint(1),
    table_name varchar(64),
    original_table_name varchar(64),
    KEY idx_page_config_path (creater, page_path)
) COMMENT = '页面列设置';

CREATE TABLE IF NOT EXISTS sys_fill_rule (
    id varchar(64) NOT NULL PRIMARY KEY,
    rule_name varchar(100),
    rule_code varchar(100),
    rule_class varchar(255),
    ruleparams varchar(1000),
    creater_time datetime,
    creater varchar(64),
    creater_name varchar(64),
    rule_number varchar(64)
) COMMENT = '填值规则';

CREATE TABLE IF NOT EXISTS sys_log_error (
    id varchar(64) NOT NULL PRIMARY KEY,
    creater varchar(64),
    creater_name varchar(64),
    creater_date datetime,
    request_uri varchar(255),
    request_method varchar(16),
    request_params text,
    ip varchar(64),
    error_info longtext
) COMMENT = '异常日志';
