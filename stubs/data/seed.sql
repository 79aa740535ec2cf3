-- Seed of the stand-in server's database (stubs.StandInServer), rebuilt at every start.
-- companies; db_* are the settings of a company's own database, local_db its link once it has one
create table companies (companyid text primary key, company text, companytype text, local_db text, lock text,
  db_type text default '', db_endpoint text, db_port text, db_name text, db_username text, db_password text);
insert into companies (companyid, company, companytype, local_db, lock) values ('3', 'Jalbevik Data', 'vendor', '', 'f');
insert into companies (companyid, company, companytype, local_db, lock) values ('5', 'Acme Trading', 'trader', '', 'f');
insert into companies (companyid, company, companytype, local_db, lock) values ('7', 'Borealis Energy', 'producer', '', 'f');
insert into companies (companyid, company, companytype, local_db, lock) values ('9', 'Freepoint Commodities', 'trader', '', 'f');

create table users (userid text primary key, username text unique, password text, companyid text, usertype text,
  lastmac text default '', lasttime text default '', lastversion text default '', lasthdd text default '', logout text default '1',
  groupname text default '');
insert into users (userid, username, password, companyid, usertype) values ('301', 'victor', 'vendor99', '3', 'admin');
insert into users (userid, username, password, companyid, usertype) values ('101', 'alice', 'wonderland', '5', 'admin');
insert into users (userid, username, password, companyid, usertype, groupname) values ('102', 'bob', 'builder42', '5', 'user', 'Traders');
insert into users (userid, username, password, companyid, usertype) values ('201', 'carol', 'northwind', '7', 'user');
insert into users (userid, username, password, companyid, usertype) values ('901', 'fred', 'freepoint9', '9', 'user');

-- servers each list page names: heavylifting, service, cn, websocket
create table servers (kind text, host text, rank integer);
insert into servers values ('service', 'app1.vendor.example', 1);
insert into servers values ('heavylifting', 'data1.vendor.example', 1);
insert into servers values ('cn', 'cn1.vendor.example', 1);
insert into servers values ('websocket', 'app1.vendor.example', 1);

-- daily closes on weekdays of the last six years, from each series' own wave; the same date always has the same value
create table prices (name text, price_date text, value real, primary key (name, price_date));
create table series_waves (name text primary key, base real, a real, pa real, b real, pb real, c real, pc real);
insert into series_waves values ('brent', 80, 8, 37, 3, 11.3, 5, 97);
insert into series_waves values ('wti', 76, 8, 37.5, 3, 11.3, 4, 89);
insert into series_waves values ('gasoil', 700, 60, 41, 15, 9.7, 25, 113);
insert into series_waves values ('ttf', 35, 10, 53, 4, 13, 6, 71);
insert into prices
  with recursive days(n) as (select 0 union all select n + 1 from days where n < 2200),
  dates(d, j) as (select date('now', '-' || n || ' day'), julianday(date('now', '-' || n || ' day')) - julianday('2000-01-01') from days)
  select w.name, d || ' 00:00:00', round(w.base + w.a * sin(j / w.pa) + w.b * sin(j / w.pb) + w.c * cos(j / w.pc), 2)
  from dates, series_waves w
  where strftime('%w', d) not in ('0', '6');

-- monthly contracts of the forward curves: each day's close plus a carry per month ahead and a yearly season
create table curves (curve text primary key, carry real, season real);
insert into curves values ('brent', -0.35, 0.8);
insert into curves values ('wti', 0.25, 1.5);
create view contracts as
  with recursive months(m) as (select 1 union all select m + 1 from months where m < 24)
  select c.curve, date(p.price_date, 'start of month', '+' || m || ' months') || ' 00:00:00' as contract_date, p.price_date, round(p.value + c.carry * m + c.season * sin(m * 3.14159 / 6), 2) as value
  from curves c join prices p on p.name = c.curve cross join months;

-- the OTC quotes as edited: a contract's value at a close, and whether it is to be verified
create table otc_edits (curve text, contract_date text, price_date text, value real, verify text, primary key (curve, contract_date, price_date));

-- the catalogue of the series trees: a folder, a stored series or forward curve, its description and its field
create table catalogue (folder text, name text, description text, field text);
insert into catalogue values ('Crude', 'brent', 'ICE Brent', 'close'), ('Crude', 'wti', 'NYMEX WTI', 'close'),
  ('Products', 'gasoil', 'ICE Gasoil', 'close'), ('Gas', 'ttf', 'TTF Natural Gas', 'close'),
  ('Curves|Crude', 'brent', 'Brent forward curve', 'curve'), ('Curves|Crude', 'wti', 'WTI forward curve', 'curve');

create table functions (name text primary key, category text);
insert into functions values ('abs', 'Math'), ('ceil', 'Math'), ('floor', 'Math'), ('ln', 'Math'), ('log', 'Math'), ('mod', 'Math'),
  ('pi', 'Math'), ('power', 'Math'), ('round', 'Math'), ('sign', 'Math'), ('sqrt', 'Math'), ('trunc', 'Math'), ('exp', 'Math'),
  ('degrees', 'Math'), ('radians', 'Math'), ('acos', 'Trigonometric'), ('asin', 'Trigonometric'), ('atan', 'Trigonometric'),
  ('atan2', 'Trigonometric'), ('cos', 'Trigonometric'), ('sin', 'Trigonometric'), ('tan', 'Trigonometric'),
  ('strftime', 'Date'), ('julianday', 'Date'), ('next_curve', 'Curve'), ('next_qtr', 'Curve'), ('next_quarter', 'Curve'),
  ('roll_contract', 'Curve'), ('case', 'Logic'), ('when', 'Logic'), ('coalesce', 'Logic'), ('nullif', 'Logic');

-- live series: intraday ticks around a stored series' last close, from a wave of the time of day
create table live_series (name text primary key, base text, amplitude real, period real);
insert into live_series values ('brent_live', 'brent', 0.004, 10800);
insert into live_series values ('wti_live', 'wti', 0.005, 9000);
insert into live_series values ('gasoil_live', 'gasoil', 0.003, 12600);
insert into live_series values ('ttf_live', 'ttf', 0.008, 7200);

-- saved live tables and charts: folder, name, and the live names of the rows or the formula
create table live_tables (folder text, name text, rows text);
insert into live_tables values ('Crude', 'Crude Live', 'brent_live,wti_live');
insert into live_tables values ('Products', 'Products and Gas', 'gasoil_live,ttf_live');
create table live_charts (folder text, name text, formula text);
insert into live_charts values ('Crude', 'Brent Live', 'brent_live');
insert into live_charts values ('Crude', 'Brent-WTI Live', 'brent_live-wti_live');

-- what each company may use, its permission groups and what each group may use
create table features (feature text primary key, rank integer);
insert into features values ('Series', 1), ('Curves', 2), ('Live', 3), ('Excel', 4), ('Internal', 5), ('Share Excel', 6),
  ('Bloomberg', 7), ('Eikon', 8), ('Nasdaq', 9), ('ClipperData', 10), ('Wind', 11), ('LIMS', 12);
create table company_features (companyid text, feature text, primary key (companyid, feature));
insert into company_features select '3', feature from features;
insert into company_features values ('5', 'Series'), ('5', 'Curves'), ('5', 'Live'), ('5', 'Excel'), ('5', 'Internal'), ('7', 'Series'), ('7', 'Curves');
create table permission_groups (companyid text, groupname text, primary key (companyid, groupname));
insert into permission_groups values ('5', 'Traders'), ('5', 'Analysts');
create table group_features (companyid text, groupname text, feature text, primary key (companyid, groupname, feature));
insert into group_features values ('5', 'Traders', 'Series'), ('5', 'Traders', 'Live'), ('5', 'Analysts', 'Series'), ('5', 'Analysts', 'Curves');

-- accounts of the outside sources: a Nasdaq Data Link api_key, a Morningstar (LIM) "user:password"
create table api_keys (service text, key text);
insert into api_keys values ('nasdaq', 'ndl-demo-key'), ('morningstar', 'limuser:limpass');

-- Nasdaq Data Link datasets: their columns, from a stored series
create table nasdaq_datasets (database_code text, dataset_code text, name text, columns text, series text, primary key (database_code, dataset_code));
insert into nasdaq_datasets values ('CHRIS', 'ICE_B1', 'Brent Crude Futures, Continuous Contract #1', 'Date,Open,High,Low,Settle,Volume', 'brent'),
  ('CHRIS', 'CME_CL1', 'WTI Crude Oil Futures, Continuous Contract #1', 'Date,Open,High,Low,Settle,Volume', 'wti'),
  ('CHRIS', 'ICE_G1', 'Gas Oil Futures, Continuous Contract #1', 'Date,Open,High,Low,Settle,Volume', 'gasoil'),
  ('EIA', 'PET_RWTC_D', 'Cushing, OK WTI Spot Price FOB, Daily', 'Date,Value', 'wti');

-- LIM symbols: a stored series
create table lim_symbols (symbol text primary key, series text);
insert into lim_symbols values ('BRENT', 'brent'), ('WTI', 'wti'), ('GASOIL', 'gasoil');

-- Freepoint symbols: a price curve is a stored forward curve; fx rates, stocks and IEA flows are waves
create table freepoint_symbols (type text, code text, description text, path text, symbol_id text, series text, base real, amplitude real, period real);
insert into freepoint_symbols values ('price curves', '/api/curves/BRENT', 'Brent forward curve', 'Crude/ICE/', '1001', 'brent', 0, 0, 1),
  ('price curves', '/api/curves/WTI', 'WTI forward curve', 'Crude/NYMEX/', '1002', 'wti', 0, 0, 1),
  ('fxrate', '/api/fx/EURUSD', 'Euro / US Dollar', 'FX/', '2001', '', 1.09, 0.04, 60),
  ('fxrate', '/api/fx/GBPUSD', 'Pound / US Dollar', 'FX/', '2002', '', 1.27, 0.03, 75),
  ('stocks', '/api/stocks/CUSHING', 'Cushing crude stocks', 'Stocks/US/', '3001', '', 32000, 6000, 40),
  ('stocks', '/api/stocks/ARA', 'ARA gasoil stocks', 'Stocks/Europe/', '3002', '', 2100, 400, 33),
  ('iea', 'iea', 'IEA flows', '', '', '', 4200, 300, 70);

-- shared workbook sheets: cells of a sheet a user shared, under a host
create table shares (host text, sheet text, username text, row_no integer, col_no integer, value text);
insert into shares values ('Acme Trading|Freight', 'Rates', 'alice', 1, 1, 'Date'), ('Acme Trading|Freight', 'Rates', 'alice', 1, 2, 'TD3C'), ('Acme Trading|Freight', 'Rates', 'alice', 1, 3, 'TD20');
insert into shares
  with recursive days(n) as (select 0 union all select n + 1 from days where n < 120)
  select 'Acme Trading|Freight', 'Rates', 'alice', n + 2, c, case c when 1 then date('now', '-' || n || ' day') else round(45 + 10 * sin((julianday('now') - n) / (9.0 + c)) + c, 1) end
  from days cross join (select 1 as c union all select 2 union all select 3);

-- ClipperData: trend types, products and regions, and the accounts with the products they subscribed to
create table clipper_options (kind text, code text, name text, rank integer);
insert into clipper_options values ('type', 'exports', 'Exports', 1), ('type', 'flow', 'Flow', 2), ('type', 'floatingstorage', 'Floating Storage', 3),
  ('product', 'cpp', 'Clean Products', 1), ('product', 'crude', 'Crude', 2), ('product', 'fuel', 'Fuel Oil', 3),
  ('region', 'USGC', 'US Gulf Coast', 1), ('region', 'NWE', 'North West Europe', 2), ('region', 'AG', 'Arab Gulf', 3), ('region', 'CHN', 'China', 4), ('region', 'IND', 'India', 5);
create table clipper_accounts (username text primary key, password text, products text);
insert into clipper_accounts values ('clipuser', 'clippass', 'crude,fuel');
