-- Source of assets/databases/js.db, built by the Maven build with sqlite3.
-- js: one row a dictionary entry; lang1 headword, lang1_b reading, lang1ph romaji,
-- lang2 a JSON object from marking codes (comma-separated) to "a/b" Spanish definitions.
CREATE VIRTUAL TABLE js USING fts5(lang1, lang1_b, lang1ph, lang2);
INSERT INTO js(rowid, lang1, lang1_b, lang1ph, lang2) VALUES
(1, '犬', 'いぬ', 'inu', '{"n":"perro/can"}'),
(2, '猫', 'ねこ', 'neko', '{"n":"gato/gata"}'),
(3, '水', 'みず', 'mizu', '{"n":"agua"}'),
(4, '食べる', 'たべる', 'taberu', '{"v1,vt":"comer/tomar (comida)"}'),
(5, '本', 'ほん', 'hon', '{"n":"libro","ctr":"contador de objetos largos"}'),
(6, '日本', 'にほん', 'nihon', '{"n":"Japón"}'),
(7, '日本語', 'にほんご', 'nihongo', '{"n":"idioma japonés"}'),
(8, '大きい', 'おおきい', 'ookii', '{"adj-i":"grande"}'),
(9, '', 'ありがとう', 'arigatou', '{"int,exp":"gracias"}'),
(10, '子犬', 'こいぬ', 'koinu', '{"n":"cachorro/perrito"}'),
(11, '学校', 'がっこう', 'gakkou', '{"n":"escuela"}'),
(12, '先生', 'せんせい', 'sensei', '{"n":"profesor/maestro"}'),
(13, '山', 'やま', 'yama', '{"n":"montaña"}'),
(14, '川', 'かわ', 'kawa', '{"n":"río"}'),
(15, '海', 'うみ', 'umi', '{"n":"mar"}'),
(16, '空', 'そら', 'sora', '{"n":"cielo"}'),
(17, '花', 'はな', 'hana', '{"n":"flor"}'),
(18, '木', 'き', 'ki', '{"n":"árbol"}'),
(19, '魚', 'さかな', 'sakana', '{"n":"pez/pescado"}'),
(20, '鳥', 'とり', 'tori', '{"n":"pájaro/ave"}'),
(21, '車', 'くるま', 'kuruma', '{"n":"coche"}'),
(22, '駅', 'えき', 'eki', '{"n":"estación"}'),
(23, '元気', 'げんき', 'genki', '{"adj-na,n":"sano/energía"}'),
(24, '', 'ん', 'n', '{"int":"eh (duda)"}');

CREATE TABLE ex (id INTEGER PRIMARY KEY, lang1 TEXT, lang2 TEXT);
INSERT INTO ex VALUES
(1, '犬が好きです。', 'Me gustan los perros.'),
(2, '犬と散歩します。', 'Paseo con el perro.'),
(3, '水を飲みます。', 'Bebo agua.');

CREATE TABLE dict_example (dict_id INTEGER, ex_id INTEGER);
INSERT INTO dict_example VALUES (1, 1), (1, 2), (3, 3);

CREATE TABLE markings (markings TEXT, details TEXT);
INSERT INTO markings VALUES
('n', 'noun'),
('v1', 'Ichidan verb'),
('vt', 'transitive verb'),
('adj-i', 'i-adjective'),
('int', 'interjection'),
('ctr', 'counter'),
('adj-na', 'na-adjective');

CREATE TABLE id_map (id INTEGER, newid INTEGER);
INSERT INTO id_map VALUES (101, 1), (102, 2), (105, 5), (110, 1);
